/*
 * A titled list section backed by BugsListItemAdapter. setData chooses the layout manager from the
 * adapter's orientation and, in search mode, from the model type. It then sets the title, falling
 * back to a string chosen by model type, and hands the data to the adapter. The "all" button
 * reports the stored position to the group listener. An item click shows the spinner and sets
 * mNetworkRequesting, which ignores further clicks until onRequestLoading(false).
 */
package com.renmeren.rosebugs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.ui.adapter.BugsListItemAdapter;
import com.renmeren.rosebugs.ui.adapter.BugsModeAdapter;

public class BugsModeListView extends RelativeLayout {
    private RecyclerView mRv;
    private TextView mTvEmpty;
    private Context mContext;
    private BugsListItemAdapter mAdapter;
    private BugsModeAdapter.onItemGroupClickListener listener;
    /**
     * Index passed to setData; reported by the "all" button.
     */
    private int position = 0;
    private TextView title;

    private ProgressBar mPbLoading;
    /**
     * Set on an item click and cleared only by onRequestLoading(false).
     */
    private boolean mNetworkRequesting;

    public BugsModeListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BugsModeListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BugsModeListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cus_bugs_mode_list_item, this, true);
        mPbLoading = findViewById(R.id.pb_loading);
        mTvEmpty = findViewById(R.id.tv_empty);
        mRv = findViewById(R.id.rv_list);
        // Starting layout only; setData always replaces it, except in search mode for model types
        // with no case.
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // itemClickListener is a field initializer, which runs after super() and before init, so
        // it is already set here.
        mAdapter = new BugsListItemAdapter(mContext, itemClickListener, mRv);
        mRv.setAdapter(mAdapter);

        title = findViewById(R.id.tv_nm);

        mRv.setFocusable(false);
        findViewById(R.id.tv_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setListener(BugsModeAdapter.onItemGroupClickListener l) {
        this.listener = l;
    }

    /**
     * Must be called before setData, which reads the adapter orientation to pick the layout
     * manager.
     */
    public void setOrientation(int orientation) {
        mAdapter.setOrientation(orientation);
    }


    public void setData(BugsModeItem data, int position, boolean isSearch) {
        if (data == null) {
            return;
        }
        this.position = position;

        if (mAdapter.getOrientation() == BugsListItemAdapter.ORIENTATION_GRID) {
            // Three columns in grid mode, regardless of model type.
            mRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else if (mAdapter.getOrientation() == BugsListItemAdapter.ORIENTATION_SEARCH) {
            // TRACK and ARTIST lists run vertically, the other types horizontally; a type with no
            // case keeps the current manager.
            switch (data.getModelType()) {
                case TRACK:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    break;
                case ARTIST:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    break;
                case ALBUM:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    break;
                case MUSIC_PD:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    break;
                case MUSIC_VIDEO:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    break;
            }
        } else {
            int orientation = mAdapter.getOrientation();
            if (orientation == BugsListItemAdapter.ORIENTATION_DEFAULT) {
                // Any other value goes straight to LinearLayoutManager, which accepts only
                // HORIZONTAL or VERTICAL.
                orientation = LinearLayoutManager.VERTICAL;
            }
            mRv.setLayoutManager(new LinearLayoutManager(mContext, orientation, false));
        }

        if (data.getTitle() != null) {
            title.setText(data.getTitle());
        } else {
            switch (data.getModelType()) {
                case TRACK:
                    title.setText(mContext.getString(R.string.song));
                    break;
                case ARTIST:
                    title.setText(mContext.getString(R.string.music_artist));
                    break;
                case ALBUM:
                    title.setText(mContext.getString(R.string.music_album));
                    break;
                case MUSIC_PD:
                    title.setText(mContext.getString(R.string.bugs_music_pd));
                    break;
                case MUSIC_VIDEO:
                    title.setText(mContext.getString(R.string.mv));
                    break;
            }
        }
        // The shown title is written back into the data, so it is set on the data from then on.
        if(title.getText() != null)
            data.setTitle(title.getText().toString());
        // Search mode is set before the data is passed to the adapter.
        mAdapter.setSearchMode(isSearch);
        mAdapter.setModeData(data);

    }

    BugsListItemAdapter.onItemClickListener itemClickListener = new BugsListItemAdapter.onItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (mNetworkRequesting) {
                return;
            }
            onRequestLoading(true);
        }
    };


    protected void onRequestLoading(boolean bShow) {
        // The empty text is hidden both when loading starts and when it stops.
        mTvEmpty.setVisibility(GONE);
        if (bShow) {
            mNetworkRequesting = true;
            mPbLoading.setVisibility(VISIBLE);
        } else {
            mNetworkRequesting = false;
            mPbLoading.setVisibility(GONE);
        }
    }
}
