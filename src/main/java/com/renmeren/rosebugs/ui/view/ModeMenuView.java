/*
 * A vertical menu list backed by ModeMenuAdapter. Adapter selections go through adapterListener to
 * the ModeMenuListener set with setListener. setData loads items and keeps the given
 * TabMainBaseFragment for getModeFg. Focus helpers pass a focus position to the adapter and gate
 * whether the list's children can take focus.
 */
package com.renmeren.rosebugs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.ModeItem;
import com.renmeren.rosebugs.ui.adapter.ModeMenuAdapter;
import com.renmeren.rosebugs.ui.base.TabMainBaseFragment;

import java.util.ArrayList;

public class ModeMenuView extends RelativeLayout {

    private RecyclerView mRv;
    private Context mContext;
    private String TAG = "ModeMenuView";
    private ModeMenuAdapter mAdapter;
    private TabMainBaseFragment mModeFg;
    /**
     * Reads listener when a click happens, so a listener set after construction still receives
     * events; with none set, selections are dropped.
     */
    ModeMenuAdapter.onItemClickListener adapterListener = new ModeMenuAdapter.onItemClickListener() {
        @Override
        public void onSelectMenu(int position) {
            if (listener != null) {
                listener.onSelectMenu(position);
            }
        }
    };

    /**
     * Only the (Context, AttributeSet) constructor runs init; with the other two, mRv and mAdapter
     * stay null, and the null checks below make those calls do nothing.
     */
    public ModeMenuView(@NonNull Context context) {
        super(context);
    }

    public ModeMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ModeMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        mContext = context;
        mAdapter = new ModeMenuAdapter(mContext, adapterListener);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.cus_featured_menu, this, true);
        mRv = findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(mAdapter);
    }

    public void setVisible(int visible) {
        if (mRv != null) {
            mRv.setVisibility(visible);
        }

        if (mAdapter != null) {
            // Any visibility change also clears the adapter's focus position to -1.
            mAdapter.setFocusPosition(-1);
        }
    }

    public TabMainBaseFragment getModeFg() {
        return mModeFg;
    }

    public ModeMenuAdapter getAdapter() {
        return mAdapter;
    }

    public void setData(ArrayList<ModeItem> data, int pagePosition, TabMainBaseFragment fg) {
        if (mAdapter != null) {
            this.mModeFg = fg;
            mAdapter.setData(data, pagePosition);
            // The adapter is set again after new data is loaded.
            mRv.setAdapter(mAdapter);
        }
    }

    public boolean isInit() {
        // True only once the adapter exists and holds at least one item.
        return mAdapter != null && mAdapter.getItemCount() != 0;
    }

    @Override
    public void setFocusable(boolean focusable) {
        if (mRv != null) {
            if (focusable) {
                mRv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            } else {
                mRv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
        }
    }

    public void setFocusPosition(int position) {
        if (mAdapter != null) {
            mAdapter.setFocusPosition(position);
            // Redraws every row so the new focus position shows.
            mAdapter.notifyDataSetChanged();
        }
    }


    public interface ModeMenuListener {
        void onSelectMenu(int position);
    }

    ModeMenuListener listener;

    public void setListener(ModeMenuListener l) {
        this.listener = l;
    }

    public ModeMenuListener getListener() {
        return listener;
    }
}
