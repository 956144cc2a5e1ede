/*
 * Home chart screen with two tabs, recent and chart. Each tab loads a fixed set of sections
 * (tracks, albums, videos and one music PD playlist) into a vertical list through a background
 * task. onModeResponse handles tab requests; getData starts a task only if none is running, and
 * onPostExecute clears mTask, ends the loading state and shows the new sections. As on the artist
 * page, an option-key receiver opens the track option screen for the focused track row while the
 * fragment is resumed. Section taps open the view-all screen with the tab path, type, title and
 * genre.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.ModeItem;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsAlbumListData;
import com.renmeren.rosebugs.network.data.BugsGenreListData;
import com.renmeren.rosebugs.network.data.BugsMusicPdListData;
import com.renmeren.rosebugs.network.data.BugsMvListData;
import com.renmeren.rosebugs.network.data.BugsTrackListData;
import com.renmeren.rosebugs.ui.activity.BugsViewAllActivity;
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.ui.adapter.BugsModeAdapter;
import com.renmeren.rosebugs.ui.base.TabBaseFragment;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class BugsChartFragment extends TabBaseFragment {
    BugsModeAdapter mAdapter;
    /**
     * Non-null while a load runs. getData ignores calls during that time, so a tab chosen mid-load
     * is not fetched.
     */
    GotoContentAsyncTask mTask = null;
    /**
     * Overwritten in onCreate, from the arguments or the default there.
     */
    int genreId = 0;
    BugsGenreListData mGenre;
    /**
     * Finds the first track section with a focused row, writes it to a file named by the current
     * time in milliseconds, and opens the option screen with that file and position.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION":
                    if(!mIsResume) return;
                    if(mAdapter.getItemCount() >= 0) {
                        for(BugsModeItem item : mAdapter.getData()) {
                            if(item != null && item.getModelType() == BugsModeItem.TYPE.TRACK &&
                                    item.getFocusPosition() >= 0) {
                                String path = String.valueOf(System.currentTimeMillis());
                                Utils.makeFileCheck(path);
                                if (Utils.writeMusicDataFile(path,
                                        item)) {
                                    Intent optionIntent = new Intent(mContext, MusicTrackOptionActivity.class);
                                    optionIntent.putExtra("menu_queue_from_end", true);
                                    optionIntent.putExtra("position", item.getFocusPosition());
                                    optionIntent.putExtra("bugs.track.path", path);
                                    mContext.startActivity(optionIntent);
                                    // Leaves only the for loop, so at most one option screen
                                    // opens.
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The mode list is built here through the application context. Index 0 is the recent tab and
     * index 1 the chart tab, and the click listener relies on index 1 being chart.
     */
    public BugsChartFragment() {
        mModeArr.add(new ModeItem(RoseApp.getContext().getString(R.string.bugs_recent_chart), "recent.music"));
        mModeArr.add(new ModeItem(RoseApp.getContext().getString(R.string.bugs_real_chart), "chart.music"));
        // Marks the tab at mCurrentPosition as selected.
        if(mModeArr.get(mCurrentPosition) != null)
            mModeArr.get(mCurrentPosition).setSelected(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // genreId goes into every chart-mode request path. In chart mode it is also passed to the
        // view-all screen as FILTER.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        genreId = args.getInt("genre_id", 20151);
        // May be null when absent. It is forwarded unchanged on every section tap.
        mGenre = args.getParcelable("genre");
        registerIntent();
    }

    public void registerIntent(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver lives exactly as long as the
        // fragment.
        mContext.unregisterReceiver(mIntentReceiver);
    }

    @Override
    protected void init() {
        super.init();
        mTvTitle.setText(mContext.getString(R.string.home_title));
        mIvIcon.setBackgroundResource(R.drawable.bugs_ico_home_gold);
        mAdapter = new BugsModeAdapter(mContext);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // setHasFixedSize tells RecyclerView that content changes do not resize the list itself.
        mRv.setHasFixedSize(true);
        mRv.setAdapter(mAdapter);
        mAdapter.setListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new title fragment replaces the container's content on every resume.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,
                new TrackPlayTitleInfoFragment()).commit();
    }

    @Override
    public void requestTabMode() {
        // The first load always uses the recent tab (index 0).
        onModeResponse(mModeArr.get(0), 0);
    }

    @Override
    public void onModeResponse(ModeItem item, int selected) {
        // onRequestStart runs before the load. If a task is already running, only that part takes
        // effect.
        onRequestStart(item, selected);
        getData(item);
    }

    /**
     * Only in chart mode (index 1) does the view-all screen get the section's genre id and this
     * fragment's genreId. The title is built as the home title, " | ", then the current subtitle.
     */
    BugsModeAdapter.onItemGroupClickListener listener = new BugsModeAdapter.onItemGroupClickListener() {
        @Override
        public void onItemClick(int position) {
            BugsModeItem.TYPE type = mAdapter.getItem(position).getModelType();
            String path = mContext.getString(R.string.home_title) + " | " + mTvSubTitle.getText();
            Intent intent = new Intent(mContext, BugsViewAllActivity.class);
            // The tab path, "recent.music" or "chart.music", is the same value the task switched
            // on.
            intent.putExtra("bugs_type", mModeArr.get(mCurrentPosition).getPath());
            intent.putExtra("type", type);
            if(mCurrentPosition == 1) {
                intent.putExtra("bugs_data", mAdapter.getItem(position).getGenre_id());
                intent.putExtra("FILTER", String.valueOf(genreId));
            }
            intent.putExtra("TITLE", path);
            // The subtitle is the display name of the tapped section's type.
            intent.putExtra("SUB_TITLE", getTypeString(type));
            intent.putExtra("genre", mGenre);
            mContext.startActivity(intent);
        }
    };

    private void getData(ModeItem path) {
        if(mTask == null) {
            mTask = new GotoContentAsyncTask(path);
            mTask.execute();
        }
    }

    /**
     * Runs the requests for one tab. The tab is fixed when the task is built, so a later tab
     * change does not affect a running task.
     */
    protected class GotoContentAsyncTask extends AsyncTask<Void, Void, ArrayList<BugsModeItem>> {
        private ModeItem item;
        public GotoContentAsyncTask(ModeItem item) {
            this.item = item;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BugsModeItem> doInBackground(Void... params) {

            // A new query map is built for each task, so the chart tab's first request again uses
            // size 5 even after a recent load set it to 10.
            HashMap<String, String> query = new HashMap<String, String>();
            BugsAPI.Client service = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap(
                    "ROSE");
            ArrayList<BugsModeItem> modeItems = new ArrayList<>();
            try {
                query.put("device_id", Utils.getDeviceID(mContext));
                query.put("page", "1");
                query.put("size", "5");
                // Any path other than the two known ones loads nothing, and the result is empty.
                switch (item.getPath()) {
                    case "recent.music":
                        Call<BugsTrackListData> oTrackRequest = service.requestNewTrackTime(
                                headerMap, query);
                        BugsTrackListData oTrackResponse = oTrackRequest.execute().body();
                        if(oTrackResponse != null) {
                            modeItems.add(new BugsModeItem(oTrackResponse));
                        }
                        // Size 10 stays in the map for the album, video and playlist requests that
                        // follow.
                        query.put("size", "10");
                        Call<BugsAlbumListData> oAlbumRequest = service.requestNewAlbumTime(
                                headerMap, query);
                        BugsAlbumListData oAlbumResponse = oAlbumRequest.execute().body();
                        if(oAlbumResponse != null) {
                            BugsModeItem modeItem = new BugsModeItem(oAlbumResponse);
                            modeItem.setOrientation(RecyclerView.HORIZONTAL);
                            modeItems.add(modeItem);
                        }
                        Call<BugsMvListData> oVideoRequest = service.requestNewMvTime(
                                headerMap, query);
                        BugsMvListData oVideoResponse = oVideoRequest.execute().body();
                        if(oVideoResponse != null) {
                            BugsModeItem modeItem = new BugsModeItem(oVideoResponse);
                            modeItem.setOrientation(RecyclerView.HORIZONTAL);
                            modeItems.add(modeItem);
                        }

                        // The sort key is added only before the playlist request: RECENT here,
                        // POPULAR in chart mode.
                        query.put("sort", "RECENT");
                        Call<BugsMusicPdListData> oPlaylistRequest = service.requestMusicPd(
                                headerMap, query);
                        BugsMusicPdListData oPlaylistResponse = oPlaylistRequest.execute().body();
                        if(oPlaylistResponse != null) {
                            // Only the playlist sections get an explicit type and title at
                            // construction.
                            modeItems.add(new BugsModeItem(oPlaylistResponse, BugsModeItem.TYPE.MUSIC_PD,
                                    RoseApp.getContext().getString(R.string.bugs_recent_music_pd), 0));
                        }
                        break;
                    // Chart mode: tracks use the "realtime" period, while albums and videos use
                    // "day", all under genreId.
                    case "chart.music":
                        // 실시간 음원
                        Call<BugsTrackListData> oTrackRequest2 = service.requestDynamicTrackPath(
                                headerMap, "realtime", genreId, query);
                        BugsTrackListData oTrackResponse2 = oTrackRequest2.execute().body();
                        if(oTrackResponse2 != null) {
                            BugsModeItem modeItem = new BugsModeItem(oTrackResponse2);
                            modeItems.add(modeItem);
                        }

                        // Size 10 applies to the chart's album, video and playlist requests.
                        query.put("size", "10");
                        // 앨범, 비디오
                        Call<BugsAlbumListData> oAlbumRequest2 = service.requestDynamicAlbumPath(
                                headerMap, "day", genreId, query);
                        BugsAlbumListData oAlbumResponse2 = oAlbumRequest2.execute().body();
                        if(oAlbumResponse2 != null) {
                            BugsModeItem modeItem = new BugsModeItem(oAlbumResponse2);
                            modeItem.setOrientation(RecyclerView.HORIZONTAL);
                            modeItems.add(modeItem);
                        }

                        Call<BugsMvListData> oVideoRequest2 = service.requestDynamicMvPath(
                                headerMap, "day", genreId, query);
                        BugsMvListData oVideoResponse2 = oVideoRequest2.execute().body();
                        if(oVideoResponse2 != null) {
                            BugsModeItem modeItem = new BugsModeItem(oVideoResponse2);
                            modeItem.setOrientation(RecyclerView.HORIZONTAL);
                            modeItems.add(modeItem);
                        }

                        // 음악 플레이 리스트
                        query.put("sort", "POPULAR");
                        // The earlier requests go out with no sort key. Only this one is sorted by
                        // popularity.
                        Call<BugsMusicPdListData> oPlaylistRequest2 = service.requestMusicPd(
                                headerMap, query);
                        BugsMusicPdListData oPlaylistResponse2 = oPlaylistRequest2.execute().body();
                        if(oPlaylistResponse2 != null) {
                            modeItems.add(new BugsModeItem(oPlaylistResponse2, BugsModeItem.TYPE.MUSIC_PD,
                                    mContext.getString(R.string.bugs_popular_music_pd), 0));
                        }
                        break;
                }

            } catch (IOException e) {
                // An IOException skips the remaining requests but keeps the sections already
                // added.
                e.printStackTrace();
            }
            // The result is never null, so onPostExecute can call size on it directly.
            return modeItems;

        }

        @Override
        protected void onPostExecute(ArrayList<BugsModeItem> modeItems) {
            super.onPostExecute(modeItems);
            // Runs before the size check, so the loading state ends even when nothing came back.
            setCompleteListView();
            // Cleared so that the next getData call can start a new task.
            mTask = null;
            // An empty result leaves the previous tab's sections on screen.
            if(modeItems.size() > 0) {
                mAdapter.setData(modeItems);
                mRv.setAdapter(mAdapter);
            }
        }

    }

}
