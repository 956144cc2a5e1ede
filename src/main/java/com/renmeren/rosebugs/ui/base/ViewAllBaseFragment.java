/*
 * Base screen for a horizontally scrolling view-all list of one item type. onCreate reads the type
 * and filter arguments, init builds the adapter and calls the subclass's getData, and subclasses
 * pass their Retrofit call to getRequest. getRequest shows the spinner, turns the response body
 * into a BugsModeItem by type and hands it to the adapter; every outcome ends in
 * setCompleteListView, which clears the in-flight flag. Reaching the last item while scrolling, or
 * a top menu reset after clearing the adapter, calls getData again.
 */
package com.renmeren.rosebugs.ui.base;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsAlbumListData;
import com.renmeren.rosebugs.network.data.BugsArtistListData;
import com.renmeren.rosebugs.network.data.BugsMusicPdListData;
import com.renmeren.rosebugs.network.data.BugsMvListData;
import com.renmeren.rosebugs.network.data.BugsTrackListData;
import com.renmeren.rosebugs.ui.adapter.BugsListItemAdapter;
import com.renmeren.rosebugs.ui.view.TopMenuView;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ViewAllBaseFragment extends SubMenuBaseFragment {
    protected BugsListItemAdapter mAdapter;
    protected BugsModeItem.TYPE mType;
    protected String mFilter;

    protected TopMenuView mTopMenuView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type argument picks the body class cast in getRequest, so it must match the call the
        // subclass builds.
        mType = (BugsModeItem.TYPE) getArguments().getSerializable("type");
        mFilter = getArguments().getString("FILTER");
    }

    @Override
    protected void init() {
        super.init();

        // Horizontal, so the last visible item in the scroll listener is the rightmost one.
        mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        mAdapter = new BugsListItemAdapter(mContext, listener, mRv);
        mAdapter.setOrientation(RecyclerView.HORIZONTAL);
        mAdapter.setViewAllMode(true);
        mRv.setAdapter(mAdapter);
        mRv.addOnScrollListener(onScrollListener);

        mTopMenuView = mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setListener(new TopMenuView.onTopMenuListener() {
            @Override
            public void onShow(boolean show, int count) {

            }

            @Override
            public void onKeyboardFocus(boolean focus) {

            }

            @Override
            public void onReset() {
                mAdapter.clear();
                getData();
            }
        });
        // The first load runs as soon as the views are ready.
        getData();
    }

    public abstract void getData();

    protected void getRequest(Call call) {

        // A null call or a load already in flight is ignored, which keeps scroll events from
        // stacking duplicate requests.
        if(call == null) return;
        if(mNetworkRequesting) return;

        // Sets mNetworkRequesting and shows the spinner; each path below clears them again.
        setRequestListView();

        try {
            BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    // For example a TRACK type casts the body to BugsTrackListData; a body of
                    // another class throws ClassCastException here.
                    switch (mType) {
                        case TRACK:
                            mAdapter.setData(new BugsModeItem((BugsTrackListData) response.body()));
                            break;
                        case ALBUM:
                            mAdapter.setData(new BugsModeItem((BugsAlbumListData) response.body()));
                            break;
                        case MUSIC_VIDEO:
                            mAdapter.setData(new BugsModeItem((BugsMvListData) response.body()));
                            break;
                        case MUSIC_PD:
                            mAdapter.setData(new BugsModeItem((BugsMusicPdListData) response.body()));
                            break;
                        case ARTIST:
                            mAdapter.setData(new BugsModeItem((BugsArtistListData) response.body()));
                            break;
                    }
                    setCompleteListView();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    setCompleteListView();
                }

                @Override
                public void onTotalError(int code, String msg) {
                    setCompleteListView();
                }
            }));
        }catch (NullPointerException e) {
            // A NullPointerException thrown while starting the request still releases the flag and
            // hides the spinner.
            setCompleteListView();
        }
    }

    /**
     * The adapter receives this object in init, which runs after field initialization, so clicks
     * do nothing unless a subclass replaces it first.
     */
    protected BugsListItemAdapter.onItemClickListener listener = new BugsListItemAdapter.onItemClickListener() {
        @Override
        public void onItemClick(int position) {
        }
    };

    // Requests more data once the last item is visible and no request is running
    protected RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 10 items this is 9, and getData runs when position 9 is the last visible;
                // one item or none gives 0 or -1 and never loads more.
                int totalCnt = recyclerView.getAdapter().getItemCount() - 1;

                if(totalCnt > 0 && totalCnt == lm.findLastVisibleItemPosition()) {
                    if(!mNetworkRequesting) {
                        getData();
                    }
                }
            }
        }
    };
}
