/*
 * Shows a list of selectable mode menu entries, moves a single selected mark between them, and
 * remembers which row last had focus. A click reports the position to the listener, moves the
 * selected flag inside the ModeItem objects from the previously clicked row to the new one, and
 * refreshes. Binding then copies each item's flag onto its row and requests focus again on the
 * remembered row. Nothing is shown until setData supplies a list.
 */
package com.renmeren.rosebugs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.ModeItem;

import java.util.ArrayList;

public class ModeMenuAdapter extends RecyclerView.Adapter<ModeMenuAdapter.ModeMenuViewHolder> {

    //region [Value Declare]
    private String TAG = "ModeMenuAdapter";
    /**
     * Index of the row whose flag was last set; the next click clears the flag there.
     */
    private int mBeforePosition = 0;
    /**
     * -1 means no remembered focus; it is updated whenever a row gains focus so that a rebind can
     * restore it.
     */
    private int mFocusPosition = -1;
    //endregion

    //region [Object Declare]
    private Context mContext;
    /**
     * Held by reference, so selection changes are written into the caller's items.
     */
    private ArrayList<ModeItem> mArr;
    onItemClickListener listener;
    //endregion

    //region [Overrided Method]
    public ModeMenuAdapter(Context context, onItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public ModeMenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_mode_menu_item, viewGroup, false);
        return new ModeMenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ModeMenuViewHolder viewHolder, int position) {
        ModeItem item = mArr.get(position);
        if(item.isSelected()) viewHolder.llItem.setSelected(true);
        else viewHolder.llItem.setSelected(false);

        // Each click ends in notifyDataSetChanged, so rebinding requests focus again on the row
        // that last had it.
        if(mFocusPosition != -1 && mFocusPosition == position) {
            viewHolder.itemView.requestFocus();
        }
        viewHolder.tvTitle.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        if(mArr != null) {
            return mArr.size();
        }
        return 0;
    }

    public void setFocusPosition(int position) {
        mFocusPosition = position;
    }

    public class ModeMenuViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        public TextView tvTitle;

        public ModeMenuViewHolder(View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.ll_featured_item);
            tvTitle = itemView.findViewById(R.id.tv_advice_menu_nm);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocus) {
                    if(isFocus) {
                        mFocusPosition = getAdapterPosition();
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Without a listener nothing happens, and the selection does not change
                    // either. For example, with row 2 selected, clicking row 5 calls
                    // onSelectMenu(5), clears row 2, marks row 5 and stores 5.
                    if (listener != null && position >= 0) {
                        listener.onSelectMenu(position);
                        mArr.get(mBeforePosition).setSelected(false);
                        mArr.get(position).setSelected(true);
                        mBeforePosition = position;
                        // A full refresh redraws both the old and the new selected rows.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
    //endregion

    //region [Custom Method]
    public void setData(ArrayList<ModeItem> arr, int index) {
        // A negative index means no row is selected; the list still shows, and the first click
        // clears row 0, which is not selected.
        mBeforePosition = Math.max(index, 0);
        mArr = arr;
        this.notifyDataSetChanged();
    }
    //endregion

    //region [Interface]
    public interface onItemClickListener {
        void onSelectMenu(int position);
    }
    //endregion
}
