/*
 * Shows a list of grouped results, one row per BugsModeItem, where each row hands its item to a
 * BugsModeListView that draws the group. Incoming data passes through setData, which copies it,
 * and then setSorting, which reorders it by type before it replaces the shown list and refreshes.
 * The orientation and search flag set on the adapter are read by each holder at bind time, so they
 * should be set before binding or be followed by a refresh. The click listener is handed to each
 * holder as that holder is created.
 */
package com.renmeren.rosebugs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.ui.view.BugsModeListView;
import com.renmeren.rosebugs.utils.LogUtil;

import java.util.ArrayList;

public class BugsModeAdapter extends RecyclerView.Adapter {

    //region [Value Declare]
    private String TAG = "BugsModeAdapter";
    /**
     * Passed to every row's list view on bind; changing it does not refresh rows already shown.
     */
    private boolean isSearch;
    //endregion

    //region [Object Declare]
    protected Context mContext;
    private onItemGroupClickListener listener;
    //endregion

    //region [Common Value]
    protected ArrayList<BugsModeItem> mArr = new ArrayList<>();
    /**
     * -1 means each row uses its own item's orientation; any other value overrides it for every
     * row.
     */
    public int orientation = -1;
    //endregion

    //region [Overrided Method]
    public BugsModeAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_bugs_mode_item, parent, false);
        return new ModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BugsModeItem item = mArr.get(position);
        ((ModeViewHolder)holder).update(item);
    }

    @Override
    public int getItemCount() {
        if(mArr != null){
            return mArr.size();
        }
        return 0;
    }
    //endregion

    //region [Custom Method]
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setListener(onItemGroupClickListener listener) {
        this.listener = listener;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    /**
     * Copies the given list so that sorting never alters the caller's list; a null list throws on
     * addAll.
     */
    public void setData(ArrayList<BugsModeItem> arr) {
        ArrayList<BugsModeItem> items = new ArrayList<>();
        items.addAll(arr);
        setSorting(items);
    }

    /**
     * Rebuilds the shown list grouped in the order track, album, artist, music PD, music video,
     * and keeps the input order within each group; items of any other type are dropped. For
     * example [ARTIST a, TRACK b, ALBUM c, TRACK d] becomes [b, d, c, a]. Each type scans the
     * whole input, so the input is walked five times.
     */
    public void setSorting(ArrayList<BugsModeItem> arr){
        ArrayList<BugsModeItem> items = new ArrayList<>();
        BugsModeItem.TYPE[] types = {
                BugsModeItem.TYPE.TRACK,
                BugsModeItem.TYPE.ALBUM,
                BugsModeItem.TYPE.ARTIST,
                BugsModeItem.TYPE.MUSIC_PD,
                BugsModeItem.TYPE.MUSIC_VIDEO,
                };
        int count = 0 ;
        for(int i = 0 ; i < types.length ;i++) {
            for(int j = 0 ; j < arr.size() ; j++) {
                if(types.length <= count) break;
                BugsModeItem item = arr.get(j);
                if(types[count] == item.getModelType()) items.add(item);
            }
            count++;
        }
        mArr.clear();
        mArr.addAll(items);
        this.notifyDataSetChanged();
    }

    public void clear() {
        mArr.clear();
        this.notifyDataSetChanged();
    }

    public BugsModeItem getItem(int position) {
        return mArr.get(position);
    }

    /**
     * Returns the live backing list, not a copy; changes made to it show only after a refresh.
     */
    public ArrayList<BugsModeItem> getData() {
        return mArr;
    }
    //endregion

    //region [Interface]
    public interface onItemGroupClickListener {
        void onItemClick(int position);
    }
    //endregion

    //region [Inner Class]
    protected class ModeViewHolder extends RecyclerView.ViewHolder {

        private BugsModeListView modeListView;

        public ModeViewHolder(@NonNull View itemView) {
            super(itemView);
            modeListView = itemView.findViewById(R.id.cus_mode);
            // The listener is read when the holder is built, so a listener set later reaches only
            // holders created after it.
            modeListView.setListener(listener);
        }

        public void update(BugsModeItem bugsModeItem) {
            LogUtil.logD(TAG, "ModeViewHolder update : " + bugsModeItem.getModelType() + " , position : " + getAdapterPosition() + ", orientation: " + orientation);
            if(orientation == -1) {
                modeListView.setOrientation(bugsModeItem.getOrientation());
            } else {
                modeListView.setOrientation(orientation);
            }
            modeListView.setData(bugsModeItem, getAdapterPosition(), isSearch);
        }
    }
    //endregion
}
