/*
 * Shows the Bugs "my music" screen as five tabs: favourites, recently played, most played, my
 * albums and account info. Opening a tab goes through requestTabMode or onModeResponse to getData.
 * getData picks a layout and adapter for the tab's path, then loads favourites with a background
 * task of four blocking requests, loads the track and album tabs with paged asynchronous requests
 * that the scroll listener continues, and shows the info tab through its own adapter.
 * mNetworkRequesting, mTask, mCurrentPosition and the two adapters are shared by these paths. A
 * bus subscription and a broadcast receiver, both released in onDestroy, reload the screen on
 * login changes and handle option-key and sync events.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.FastScrollRecyclerView;
import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.ModeItem;
import com.renmeren.rosebugs.eventbus.BusProvider;
import com.renmeren.rosebugs.eventbus.UpdateEvent;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsAlbumListData;
import com.renmeren.rosebugs.network.data.BugsArtistListData;
import com.renmeren.rosebugs.network.data.BugsMusicPdListData;
import com.renmeren.rosebugs.network.data.BugsPlaylistData;
import com.renmeren.rosebugs.network.data.BugsTrackListData;
import com.renmeren.rosebugs.ui.activity.BugsViewAllActivity;
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.ui.adapter.BugsListItemAdapter;
import com.renmeren.rosebugs.ui.adapter.BugsModeAdapter;
import com.renmeren.rosebugs.ui.adapter.BugsMyInfoAdapter;
import com.renmeren.rosebugs.ui.base.TabBaseFragment;
import com.renmeren.rosebugs.ui.dialog.CustomDialog;
import com.renmeren.rosebugs.ui.dialog.SyncDataUpdateProcessDialog;
import com.renmeren.rosebugs.ui.view.TopMenuView;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class BugsMyMusicFragment extends TabBaseFragment {
    /**
     * Group adapter for the favourites tab; it is attached to mRv only when the favourites task
     * finishes.
     */
    BugsModeAdapter mAdapter;
    /**
     * The track adapter is shared by the recent, most-played and album tabs. mTask is non-null
     * only while a favourites load is running, and it doubles as the guard against starting a
     * second one.
     */
    BugsListItemAdapter mTrackAdapter; GotoContentAsyncTask mTask = null;

    /**
     * A favourites group click opens the view-all screen. It always sends the "my.fav.music"
     * source along with the clicked group's model type, so the activity knows which favourite list
     * to expand.
     */
    BugsModeAdapter.onItemGroupClickListener listener = new BugsModeAdapter.onItemGroupClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(mContext, BugsViewAllActivity.class);
            intent.putExtra("bugs_type", "my.fav.music");
            intent.putExtra("type", mAdapter.getItem(position).getModelType());
            mContext.startActivity(intent);
        }
    };

    BugsListItemAdapter.onItemClickListener trackListener = new BugsListItemAdapter.onItemClickListener() {
        @Override
        public void onItemClick(int position) {
        }
    };

    /**
     * The order of these entries fixes the tab positions. Position 0 must stay favourites, because
     * requestTabMode opens index 0 and the scroll listener skips paging at position 0.
     */
    public BugsMyMusicFragment() {
        mModeArr.add(new ModeItem(RoseApp.getContext().getString(R.string.bugs_my_fav_music), "my.fav.music"));
        mModeArr.add(new ModeItem(RoseApp.getContext().getString(R.string.bugs_my_recent_music), "listen.music"));
        mModeArr.add(new ModeItem(RoseApp.getContext().getString(R.string.bugs_my_listento_music), "more.listen.music"));
        mModeArr.add(new ModeItem(RoseApp.getContext().getString(R.string.bugs_my_album), "my.album"));
        mModeArr.add(new ModeItem(RoseApp.getContext().getString(R.string.bugs_my_info), "my.info"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives for the fragment's
        // whole lifetime, not just while it is resumed.
        registerIntent();
    }

    /**
     * Listens for the four actions that mIntentReceiver switches on: option key, playlist delete,
     * sync check and sync mode change.
     */
    public void registerIntent(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_DELETE");
        intentFilter.addAction("com.renmeren.common.ROSE_SYNC_CHECK_VALUE");
        intentFilter.addAction("com.renmeren.common.ROSE_SYNC_MODE_CHANGE");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    protected void init() {
        mTopMenuView = mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setPlayListener(playListener);
        super.init();
        // Needed for onUpdate to get login and logout events. It is undone in onDestroy.
        BusProvider.getInstance().register(this);

        mTvTitle.setText(mContext.getString(R.string.bugs_my_music));
        mIvIcon.setBackgroundResource(R.drawable.bugs_ico_my_gold);
        mAdapter = new BugsModeAdapter(mContext);
        // The track adapter keeps a reference to mRv. It is created once here and reused whenever
        // a track or album tab is opened.
        mTrackAdapter = new BugsListItemAdapter(mContext, trackListener, mRv);
        mAdapter.setListener(listener);
        // Added once here and never removed. It is what makes the recent, most-played and album
        // lists page.
        mRv.addOnScrollListener(onScrollListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume swaps in a new title info fragment and replaces whatever the container held
        // before.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new TrackPlayTitleInfoFragment())
                .commit();
    }

    @Override
    public void onDestroy() {
        // Both the bus and the receiver are released here, matching their registration in init and
        // onCreate.
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        mContext.unregisterReceiver(mIntentReceiver);
    }

    @Subscribe
    public void onUpdate(UpdateEvent event) {
        UpdateEvent.STATE status = event.getState();
        if (status == UpdateEvent.STATE.LOG_IN || status == UpdateEvent.STATE.LOG_OUT) {
            if(mTrackAdapter != null){
                mTrackAdapter.clear();
            }
            requestTabMode();
        }
    }

    @Override
    public void requestTabMode() {
        onModeResponse(mModeArr.get(0), 0);
    }

    @Override
    public void onModeResponse(ModeItem item, int position) {
        if(mCurrentPosition != position){
            mAdapter.clear();
            mTrackAdapter.clear();
        }
        onRequestStart(item, position);
        // Non-paging call, so the tab sets up its layout manager and adapter anew.
        getData(item, false);
    }

    /**
     * Loads the data of the selected tab.
     *
     * @param item
     */
    private void getData(ModeItem item, boolean isPaging) {
        // The all-play button is hidden by default; only the recent and most-played case shows it
        // again.
        mTopMenuView.setAllPlayVisible(View.GONE);
        ((FastScrollRecyclerView)mRv).setFlingScrollMove(true);
        // Paths that match no case leave the list untouched apart from the hidden play button.
        switch (item.getPath()) {
            case "my.fav.music":
                // The favourites group adapter is attached later, in onPostExecute, so only the
                // vertical layout manager is set here.
                if (mAdapter != null) {
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                }

                // While a favourites task is running, further requests are dropped, not queued.
                // onPostExecute clears mTask so the next visit can load again.
                if (mTask == null) {
                    mTask = new GotoContentAsyncTask(item);
                    mTask.execute();
                }
                break;
            case "listen.music":
            case "more.listen.music":
                // When paging, the existing layout manager and adapter stay in place and only the
                // next request runs.
                if(!isPaging){
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    mTrackAdapter.setOrientation(RecyclerView.VERTICAL);
                    mTrackAdapter.setViewAllMode(false);
                    mRv.setAdapter(mTrackAdapter);
                }
                mTopMenuView.setAllPlayVisible(View.VISIBLE);
                getMyMusicTrackData(item);
                break;
            // Albums use a horizontal list in view-all mode. Fling scrolling is turned off for
            // this tab.
            case "my.album":
                ((FastScrollRecyclerView)mRv).setFlingScrollMove(false);
                // On first open the track adapter is cleared before it is reattached horizontally,
                // so earlier track rows don't show in the album list.
                if(!isPaging){
                    LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                    mRv.setLayoutManager(manager);
                    mTrackAdapter.clear();
                    mTrackAdapter.setOrientation(RecyclerView.HORIZONTAL);
                    mTrackAdapter.setViewAllMode(true);
                    mRv.setAdapter(mTrackAdapter);
                }
                getMyMusicAlbumData(item);
                break;
            case "my.info":
                // A fresh info adapter is attached each time the tab opens, not when the list
                // pages. The sync receivers find it through mRv.getAdapter().
                if(!isPaging){
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    mRv.setAdapter(new BugsMyInfoAdapter(mContext));
                }
                setCompleteListView();
                break;
            default:
                break;
        }
    }

    /**
     * Loads one page of the recent or most-played track list, taking the page number from the
     * track adapter.
     */
    void getMyMusicTrackData(ModeItem item){
        int nextPage = mTrackAdapter.getNextPage();
        // Skipped while any request is in flight, or when the adapter reports a next page of 0.
        if(mNetworkRequesting || nextPage == 0){
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        Call call = null;
        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String,String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");
        // Example: with nextPage 2 the query carries "page"="2" along with this device's id.
        param.put("device_id", Utils.getDeviceID(mContext));
        param.put("page", Integer.toString(nextPage));
        mPbLoading.setVisibility(View.VISIBLE);
        // Both tabs call the same endpoint and differ only in the "recent" or "most" argument.
        switch (item.getPath()) {
            case "listen.music":
                call = client.requestMyMusicListenedTrack(headerMap, "recent", param);
                break;
            case "more.listen.music":
                call = client.requestMyMusicListenedTrack(headerMap, "most", param);
                break;
        }
        // Set before dispatch so scroll events that arrive during the request can't start a
        // duplicate.
        mNetworkRequesting = true;
        try {
            BugsServiceGenerator.RequestEvent event = new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onTotalError(int status, String message) {
                    setCompleteListView();
                }
                @Override
                public void onResponse(Response response) {
                    // The body is passed to the adapter even when it is null. Only the empty-view
                    // check below tests it.
                    BugsTrackListData responseData = (BugsTrackListData)response.body();
                    mTrackAdapter.setData(new BugsModeItem(responseData));
                    setCompleteListView();
                    // Example: a body whose list has 0 entries, a null list or a null body all
                    // show the empty view; one or more entries hide it.
                    if (responseData != null && responseData.getList() != null && responseData.getList().size() != 0) {
                        mEmpty.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    setCompleteListView();
                }
            });
            BugsServiceGenerator.request(call, mContext, event);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Same flow as the track loader, but for the user's albums, with a single endpoint and a
     * playlist-shaped body.
     */
    void getMyMusicAlbumData(ModeItem item){
        int nextPage = mTrackAdapter.getNextPage();
        if(mNetworkRequesting || nextPage == 0){
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String,String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");
        param.put("device_id", Utils.getDeviceID(mContext));
        param.put("page", Integer.toString(nextPage));
        mPbLoading.setVisibility(View.VISIBLE);
        // Only device id and page are sent; there is no size, unlike the favourites requests.
        Call call = client.requestMyMusicAlbum(headerMap, param);
        mNetworkRequesting = true;
        try {
            BugsServiceGenerator.RequestEvent event = new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onTotalError(int status, String message) {
                    setCompleteListView();
                }
                @Override
                public void onResponse(Response response) {
                    // The album response is read as playlist data and wrapped the same way as
                    // tracks.
                    BugsPlaylistData responseData = (BugsPlaylistData)response.body();
                    mTrackAdapter.setData(new BugsModeItem(responseData));
                    setCompleteListView();
                    if (responseData != null && responseData.getList() != null && responseData.getList().size() != 0) {
                        mEmpty.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    setCompleteListView();
                }
            });
            BugsServiceGenerator.request(call, mContext, event);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Builds the favourites page off the main thread, then hands the groups to mAdapter on the
     * main thread.
     */
    protected class GotoContentAsyncTask extends AsyncTask<Void, Void, ArrayList<BugsModeItem>> {

        private ModeItem item;
        private int page;
        public GotoContentAsyncTask(ModeItem item) {
            this.item = item;
        }

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        protected ArrayList<BugsModeItem> doInBackground(Void... params) {
            HashMap<String, String> param = new HashMap<>();
            BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String,String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");
            ArrayList<BugsModeItem> modeItems = new ArrayList<>();

            try {
                    param.put("device_id", Utils.getDeviceID(mContext));
                    param.put("page", "1");
                    param.put("size", "20");

                    param.put("size", "5");
                    // Tracks are requested as page 1 with size 5.
                    Response trackResult = client.requestMyFavTrack(headerMap, param).execute();
                    BugsTrackListData trackData = (BugsTrackListData)trackResult.body();

                    if(trackData!=null&&trackData.getList()!=null){
                    modeItems.add(new BugsModeItem(trackData));
                    }

                    // The same map is reused, so albums, artists and music PDs are all requested
                    // with size 10.
                    param.put("size", "10");

                    Response albumResult = client.requestMyFavAlbum(headerMap, param).execute();
                    BugsAlbumListData albumData = (BugsAlbumListData)albumResult.body();
                    if(albumData!=null&&albumData.getList()!=null) {
                        BugsModeItem modeItem =new BugsModeItem(albumData);
                    // Album, artist and music PD groups scroll horizontally; the track group keeps
                    // the default.
                    modeItem.setOrientation(RecyclerView.HORIZONTAL);
                        modeItems.add(modeItem);
                    }

                    Response artistResult = client.requestMyFavArtist(headerMap, param).execute();
                    BugsArtistListData artistData = (BugsArtistListData)artistResult.body();

                    if(artistData!=null&&artistData.getList()!=null) {
                    BugsModeItem modeItem=new BugsModeItem(artistData);
                    modeItem.setOrientation(RecyclerView.HORIZONTAL);
                    modeItems.add(modeItem);
                    }

                    Response musicPdResult = client.requestMyFavMusicPd(headerMap, param).execute();
                    BugsMusicPdListData musicPdData = (BugsMusicPdListData)musicPdResult.body();

                    // The music PD group also needs mContext, because its title comes from a
                    // string resource.
                    if(mContext!=null&&musicPdData!=null&&musicPdData.getList()!=null) {
                        BugsModeItem modeItem = new BugsModeItem(musicPdData, BugsModeItem.TYPE.MUSIC_PD, mContext.getString(R.string.bugs_music_pd), RecyclerView.HORIZONTAL);
                        modeItems.add(modeItem);
                    }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return modeItems;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(ArrayList<BugsModeItem> modeItems) {
            super.onPostExecute(modeItems);
            setCompleteListView();
            mTask = null;
            mPbLoading.setVisibility(View.GONE);
            // Reads the tab at the current position rather than the task's own item, so a tab
            // switch during the load discards the result.
            String tab = mModeArr.get(mCurrentPosition).getPath();
            switch (tab) {
                case "my.fav.music":

                    if (modeItems != null) {
                        mAdapter.setData(modeItems);
                        mRv.setAdapter(mAdapter);
                    }

                    if (modeItems == null || modeItems.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                    }
                    break;
                case "my.info":
                    break;
            }
        }
    }

    /**
     * Pages the list when the last row becomes visible while the scroll is idle or being dragged.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 20 items lastPosition is 19, and the next page loads once
                // findLastVisibleItemPosition returns 19. The lastPosition > 0 check needs at
                // least two items.
                int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
                // Load the next page once the last item is visible
                if (lastPosition > 0 && lastPosition == layoutManager.findLastVisibleItemPosition()) {
                    // Favourites at position 0 load in one pass and never page. Passing true keeps
                    // the current layout and adapter.
                    if (!mNetworkRequesting && mCurrentPosition != 0) {
                        getData(mModeArr.get(mCurrentPosition), true);
                    }
                }
            }
        }
    };

    TopMenuView.onPlayListener playListener = new TopMenuView.onPlayListener() {
        @Override
        public void onAllPlay(int shuffle) {
            setAllPlay(shuffle);
        }
    };

    /**
     * Plays the whole list held by the track adapter, starting at index 0 with a count equal to
     * the list size and the shuffle value passed through. Nothing happens unless the item is of
     * TRACK type with a list.
     */
    private void setAllPlay(int shuffle) {
        BugsModeItem item = mTrackAdapter.getItem();
        if (item == null) {
            return;
        }

        switch (item.getModelType()) {
            case TRACK:
                if (item.getTrack() != null && item.getTrack().getList() != null) {
                    int size = item.getTrack().getList().size();
                    Utils.sendTracksPlay(mContext, item.getTrack().getList(), 0, size, shuffle, 15);
                }
                break;
            default:
                break;
        }
    }




    /**
     * Handles the four registered actions. Each branch acts on the tab at mCurrentPosition.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action){
                // Reloads only when the album tab is showing. The same position skips
                // onModeResponse's clear, but the album setup in getData clears the track adapter
                // before refetching.
                case "com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_DELETE":
                    if(mModeArr.get(mCurrentPosition).getPath().equals("my.album")
                    ){
                        onModeResponse(mModeArr.get(mCurrentPosition), mCurrentPosition);
                    }
                    break;

                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION":
                    // The option key is ignored while the fragment is not resumed.
                    if(!mIsResume){
                        return;
                    }
                    String path = mModeArr.get(mCurrentPosition).getPath();
                    switch(path) {
                        case "my.fav.music":
                            if(mAdapter != null && mAdapter.getItemCount() >= 0){
                                ArrayList<BugsModeItem> data = mAdapter.getData();
                                // Goes through the groups in order and opens options for the first
                                // TRACK group that has a focused row and whose data file is
                                // written. The break leaves the loop after the first launch; if a
                                // write fails, the loop tries the next group.
                                for(BugsModeItem item : data){
                                    if(item != null){
                                        if(item.getModelType() == BugsModeItem.TYPE.TRACK
                                                && item.getFocusPosition() >=0){
                                            // The data file is named by the current millisecond
                                            // time, and that name is passed to the option screen
                                            // through "bugs.track.path".
                                            String bugsPath = String.valueOf(System.currentTimeMillis());
                                            Utils.makeFileCheck(bugsPath);
                                            if(Utils.writeMusicDataFile(bugsPath, item)) {
                                                Intent optionIntent = new Intent(mContext, MusicTrackOptionActivity.class);
                                                optionIntent.putExtra("menu_queue_from_end", true);
                                                optionIntent.putExtra("position", item.getFocusPosition());
                                                optionIntent.putExtra("bugs.track.path", bugsPath);
                                                mContext.startActivity(optionIntent);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case "listen.music":
                        case "more.listen.music":
                            if (mTrackAdapter != null) {
                                // These tabs hold a single item in the track adapter, so only that
                                // item is checked for a focused track.
                                BugsModeItem data = mTrackAdapter.getItem();
                                if (data != null) {
                                    if(data.getModelType() == BugsModeItem.TYPE.TRACK
                                            && data.getFocusPosition() >= 0) {
                                        String bugsPath = String.valueOf(System.currentTimeMillis());
                                        Utils.makeFileCheck(bugsPath);
                                        if(Utils.writeMusicDataFile(bugsPath, data)) {
                                            Intent optionIntent = new Intent(mContext, MusicTrackOptionActivity.class);
                                            optionIntent.putExtra("menu_queue_from_end", true);
                                            optionIntent.putExtra("position", data.getFocusPosition());
                                            optionIntent.putExtra("bugs.track.path", bugsPath);
                                            mContext.startActivity(optionIntent);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case "com.renmeren.common.ROSE_SYNC_CHECK_VALUE":
                        // Only acts while the info tab's adapter is attached, since that adapter
                        // holds the sync state.
                        if(mRv == null || mRv.getAdapter() ==null || !(mRv.getAdapter() instanceof BugsMyInfoAdapter)){
                            return;
                        }
                        // The "Value" extra is compared with play type names below. A missing
                        // value ends handling.
                        String syncStatus = intent.getStringExtra("Value");

                        if(syncStatus==null){
                            return;
                        }

                        // When the adapter's sync check is set, it is reset and the broadcast is
                        // answered as a sync-mode change. A toast is shown if TIDAL, QOBUZ or BUGS
                        // is the play type; otherwise a dialog asks before updating sync mode.
                        if (((BugsMyInfoAdapter)mRv.getAdapter()).isSyncCheck()) {
                            ((BugsMyInfoAdapter)mRv.getAdapter()).setSyncCheck();
                            if(syncStatus.equals(ControlConst.PLAY_TYPE.TIDAL.toString())
                                    ||syncStatus.equals(ControlConst.PLAY_TYPE.QOBUZ.toString())
                                    ||syncStatus.equals(ControlConst.PLAY_TYPE.BUGS.toString())) {
                                Utils.showToast(mContext, R.string.sync_use_off_fail);
                            }else {
                                CustomDialog customDialog = new CustomDialog(mContext,
                                        getString(R.string.sync_use),
                                        getString(R.string.sync_mode_comment), true, true,CustomDialog.CONTENT_LINE.LINE_3);
                                customDialog.setListener(new CustomDialog.onItemClickListener() {
                                    @Override
                                    public void onOk() {
                                        ((BugsMyInfoAdapter)mRv.getAdapter()).setSyncModeUpdate();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                customDialog.show();
                            }

                            return;
                        }

                        // Otherwise, BUGS starts the sync process dialog directly, TIDAL and QOBUZ
                        // only show a toast, and any other value asks for confirmation first.
                        if(syncStatus.equals(ControlConst.PLAY_TYPE.BUGS.toString())) {
                            new SyncDataUpdateProcessDialog(mContext).show();
                            break;

                        }else{

                            if(syncStatus.equals(ControlConst.PLAY_TYPE.TIDAL.toString())){
                                Utils.showToast(mContext, R.string.syncing_tidal);
                                return;

                            }
                            if(syncStatus.equals(ControlConst.PLAY_TYPE.QOBUZ.toString())){
                                    Utils.showToast(mContext, R.string.syncing_qobuz);
                                    return;

                            }
                        }


                        // Reached only for play types other than BUGS, TIDAL and QOBUZ. Confirming
                        // opens the same sync process dialog as the BUGS branch.
                        CustomDialog customDialog = new CustomDialog(mContext,
                                mContext.getString(R.string.sync),
                                mContext.getString(R.string.sync_comment), true, true);
                        customDialog.setListener(new CustomDialog.onItemClickListener() {
                            @Override
                            public void onOk() {
                                new SyncDataUpdateProcessDialog(mContext).show();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        customDialog.show();
                    break;

                case "com.renmeren.common.ROSE_SYNC_MODE_CHANGE":
                    // Defaults to true when the extra is missing, and is applied only if the info
                    // adapter is attached.
                    boolean isSyncMode = intent.getBooleanExtra("Value", true);
                    if (mRv != null && mRv.getAdapter() instanceof BugsMyInfoAdapter) {
                        ((BugsMyInfoAdapter)mRv.getAdapter()).setSyncModeChange(isSyncMode);
                    }
                    break;
            }
        }
    };

}
