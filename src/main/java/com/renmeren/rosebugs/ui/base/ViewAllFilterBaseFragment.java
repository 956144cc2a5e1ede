/*
 * Base screen for a filtered "view all" list. onCreate reads the list type, filter, title and
 * genre from the fragment arguments and registers a broadcast receiver. init then shapes a
 * RecyclerView and its BugsListItemAdapter for that type and asks the subclass for data through
 * getData. Subclasses pass a Retrofit call to getRequest, which casts the response body by mType
 * and wraps it in a BugsModeItem for the adapter. Reaching the last row, a swipe refresh and the
 * play buttons all work on that same adapter, and the option-key broadcast opens the track option
 * screen for the focused row.
 */
package com.renmeren.rosebugs.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsAlbumListData;
import com.renmeren.rosebugs.network.data.BugsArtistListData;
import com.renmeren.rosebugs.network.data.BugsGenreListData;
import com.renmeren.rosebugs.network.data.BugsMusicPdListData;
import com.renmeren.rosebugs.network.data.BugsMvListData;
import com.renmeren.rosebugs.network.data.BugsTrackListData;
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.ui.adapter.BugsListItemAdapter;
import com.renmeren.rosebugs.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ViewAllFilterBaseFragment extends SubMenuBaseFragment implements View.OnClickListener {
    protected BugsListItemAdapter mAdapter;
    protected TextView            mTvFilterTitle;

    protected String mFilter;
    protected String mTitle;

    protected BugsGenreListData mGenreItem;
    protected BugsModeItem.TYPE mType;

    /**
     * Called from init, from onSwipeRefresh after the adapter is cleared, and from the scroll
     * listener when the last row is visible.
     */
    public abstract void getData();

    BugsListItemAdapter.onItemClickListener listener = new BugsListItemAdapter.onItemClickListener() {
        @Override
        public void onItemClick(int position) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and carry "type", because init switches on mType and
        // switching on a null enum throws a NullPointerException. FILTER, TITLE and genre may be
        // absent; a null title just leaves mTvTitle as it is.
        mType = (BugsModeItem.TYPE) getArguments().getSerializable("type");
        mFilter = getArguments().getString("FILTER");
        mTitle = getArguments().getString("TITLE");
        mGenreItem = getArguments().getParcelable("genre");
        // Registered here and removed in onDestroy, so the receiver stays active for the whole
        // fragment lifetime, including while the fragment is paused.
        registerIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mIntentReceiver);
    }

    public void registerIntent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_filter_sub_menu;
    }

    @Override
    protected void init() {
        super.init();

        int orientation = RecyclerView.VERTICAL;
        boolean isViewAll = false;

        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }

        // MUSIC_PD hides the filter row and shows a horizontal list in view-all mode. ALBUM hides
        // the play buttons and falls through to MUSIC_VIDEO, so both scroll horizontally. Every
        // other type keeps a vertical list with its filter and play controls.
        switch (mType) {
            case MUSIC_PD:
                mView.findViewById(R.id.rl_filter).setVisibility(View.GONE);
                orientation = RecyclerView.HORIZONTAL;
                isViewAll = true;
                break;
            case ALBUM:
                mView.findViewById(R.id.ll_play_container).setVisibility(View.GONE);
            case MUSIC_VIDEO:
                orientation = RecyclerView.HORIZONTAL;
                break;
        }

        mTvFilterTitle = mView.findViewById(R.id.tv_filter_title);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, orientation, false));
        mAdapter = new BugsListItemAdapter(mContext, listener, mRv);
        mAdapter.setOrientation(orientation);
        mAdapter.setViewAllMode(isViewAll);
        mRv.setAdapter(mAdapter);
        mRv.addOnScrollListener(onScrollListener);

        mView.findViewById(R.id.id_total_play).setOnClickListener(this);
        mView.findViewById(R.id.id_shuffle_play).setOnClickListener(this);
        mView.findViewById(R.id.ll_filter_container).setOnClickListener(this);

        // The first page is requested only after the adapter and scroll listener exist, because
        // the response writes into mAdapter.
        getData();
    }

    protected void onSwipeRefresh() {
        // Clearing first restarts the list from empty, and with fewer than two rows the scroll
        // listener requests nothing until new data arrives.
        mAdapter.clear();
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.id_total_play || v.getId() == R.id.id_shuffle_play) {
                if (mAdapter.getItem() == null) return;

                // 0 = play all in order, 1 = shuffle
                int mode = v.getId() == R.id.id_total_play ? 0 : 1;
                // Only TRACK and MUSIC_VIDEO lists can be played; for any other type the buttons
                // do nothing. Playback covers the list from index 0 up to
                // mAdapter.getTotalCount().
                switch (mType) {
                    case TRACK:
                        Utils.sendTracksPlay(mContext, mAdapter.getItem().getTrack().getList(), 0, mAdapter.getTotalCount(), mode, 15);
                        break;
                    case MUSIC_VIDEO:
                        Utils.sendVideoPlay(mContext, mAdapter.getItem().getMv().getList(), 0, mAdapter.getTotalCount(), mode, 15);
                        break;
                }
        }
    }

    protected void getRequest(Call call) {
        // A null call is ignored, and while mNetworkRequesting is set any new request is dropped,
        // so repeated scroll events at the list end do not start duplicate loads.
        if (call == null) {
            return;
        } else {
            if (mNetworkRequesting) return;
        }

        // Each callback below and the catch block all call setCompleteListView, so the loading
        // state opened here is closed on success, failure, an HTTP error, or a
        // NullPointerException thrown while the request starts.
        setRequestListView();

        try {
            BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    // The body is cast by mType, so the call passed in must return the data class
                    // for that type or the cast throws ClassCastException. A type without a case
                    // leaves the adapter unchanged.
                    switch (mType) {
                        case TRACK:
                            BugsTrackListData trackListData = (BugsTrackListData) response.body();
                            mAdapter.setData(new BugsModeItem(trackListData));
                            break;
                        case MUSIC_PD:
                            BugsMusicPdListData musicPdListData = (BugsMusicPdListData) response.body();
                            mAdapter.setData(new BugsModeItem(musicPdListData));
                            break;
                        case ALBUM:
                            BugsAlbumListData albumListData = (BugsAlbumListData) response.body();
                            mAdapter.setData(new BugsModeItem(albumListData));
                            break;
                        case MUSIC_VIDEO:
                            BugsMvListData mvData = (BugsMvListData) response.body();
                            mAdapter.setData(new BugsModeItem(mvData));
                            break;
                        case ARTIST:
                            BugsArtistListData artistData = (BugsArtistListData) response.body();
                            mAdapter.setData(new BugsModeItem(artistData));
                            break;
                    }
                    setCompleteListView();
                }

                @Override
                public void onFailure(Call call, Throwable error) {
                    setCompleteListView();
                }

                @Override
                public void onTotalError(int statusCode, String msg) {
                    setCompleteListView();
                }
            }));
        } catch (NullPointerException e) {
            setCompleteListView();
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs when scrolling stops or a drag begins but not while settling after a fling, so
            // the load fires when the user rests on or pulls at the list end.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Index of the last row. With 20 rows this is 19, and a page is requested when
                // findLastVisibleItemPosition also returns 19. Requiring a value above 0 skips
                // empty and single-row lists.
                int itemTotalCount = recyclerView.getAdapter().getItemCount() - 1;
                // Load the next page once the last item is visible
                if (itemTotalCount > 0 && itemTotalCount == layoutManager.findLastVisibleItemPosition()) {
                    if (mNetworkRequesting) return;
                    getData();
                }
            }
        }
    };

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION": {

                    // Only a resumed fragment reacts, because every instance stays registered
                    // until onDestroy.
                    if (!mIsResume) return;
                    BugsModeItem modeItem = mAdapter.getItem();
                    if (modeItem != null && modeItem.getModelType() == BugsModeItem.TYPE.TRACK) {
                        if (modeItem.getFocusPosition() < 0) return;

                        // The track data is handed to the option screen through a file
                        String filePath = String.valueOf(System.currentTimeMillis());
                        Utils.makeFileCheck(filePath);
                        if (!Utils.writeMusicDataFile(filePath, modeItem)) return;

                        Intent intentMenu = new Intent(mContext, MusicTrackOptionActivity.class);
                        intentMenu.putExtra("menu_queue_from_end", true);
                        intentMenu.putExtra("position", modeItem.getFocusPosition());
                        intentMenu.putExtra("bugs.track.path", filePath);

                        mContext.startActivity(intentMenu);
                    }
                    break;
                }
            }
        }
    };
}
