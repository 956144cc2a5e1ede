/*
 * Genre tab that fetches the genre list, turns its KPOP, POP and ETC entries into modes and loads
 * the first one. requestTabMode builds mModeArr, with each mode's path holding a genre id.
 * onModeResponse then starts a GotoContentAsyncTask, which fetches four content sections one after
 * another in the background and hands them to BugsModeAdapter. Tapping a section opens
 * BugsViewAllActivity for the current mode. A registered broadcast receiver opens the track option
 * screen for the focused track.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.data.BugsGenreData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.ModeItem;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsAlbumListData;
import com.renmeren.rosebugs.network.data.BugsGenreListData;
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
import retrofit2.Response;

public class BugsGenreFragment extends TabBaseFragment {

    private BugsModeAdapter mAdapter;
    /**
     * Non-null while a content load is running; getData starts nothing while it is set, and
     * onPostExecute clears it.
     */
    private GotoContentAsyncTask mTask;
    /**
     * Copy of the full genre list from the latest response, including categories that do not
     * become modes.
     */
    private ArrayList<BugsGenreData> mGenreArr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy; mContext must already be set
        // when this runs.
        registerIntent();
    }

    public void registerIntent(){
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mIntentReceiver);
    }

    @Override
    protected void init() {
        super.init();

        mTvTitle.setText(mContext.getString(R.string.music_genre));
        mIvIcon.setBackgroundResource(R.drawable.bugs_ico_genre_gold);

        mAdapter = new BugsModeAdapter(mContext);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        mRv.setHasFixedSize(true);
        mRv.setAdapter(mAdapter);
        mAdapter.setListener(listener);
        // The genre list is requested only after the adapter and its click listener are in place.
        requestTabMode();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume replaces the child in fragment_container with a new
        // TrackPlayTitleInfoFragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        TrackPlayTitleInfoFragment fm = new TrackPlayTitleInfoFragment();
        transaction.replace(R.id.fragment_container, fm).commit();
    }

    @Override
    public void requestTabMode() {
        // The flag blocks overlapping genre requests, and every outcome below clears it: response,
        // failure, total error or NullPointerException.
        if (mNetworkRequesting)
            return;
        mNetworkRequesting = true;

        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        Call<BugsGenreListData> call = client.requestGenreData(UtilsKt.Companion.getBugsHeaderMap("ROSE"), Utils.getDeviceID(mContext));

        try {
            BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    BugsGenreListData genreList = (BugsGenreListData) response.body();

                    mNetworkRequesting = false;
                    // A detached context or an empty or missing body leaves the current modes
                    // unchanged; the flag is still cleared first.
                    if (mContext != null && genreList != null) {
                        if (genreList.getList().size() > 0) {
                            mGenreArr = new ArrayList<BugsGenreData>();
                            mGenreArr.addAll(genreList.getList());
                            // Modes are rebuilt from scratch on every successful response.
                            mModeArr.clear();

                            for (BugsGenreData data : mGenreArr){
                                String prefix = "";
                                // Only KPOP, POP and ETC entries become modes. The name is the
                                // category prefix, a space and the genre name, and the path is the
                                // genre id as a string. For example, id 12 gives the path "12".
                                if(data.getGenre_category().equals("KPOP")||data.getGenre_category().equals("POP")||data.getGenre_category().equals("ETC")) {
                                    switch (data.getGenre_category()) {
                                        case "KPOP": {
                                            prefix = mContext.getString(R.string.bugs_k_genre);
                                            break;
                                        }
                                        case "POP": {
                                            prefix = mContext.getString(R.string.bugs_genre);
                                            break;
                                        }
                                        case "ETC": {
                                            prefix = mContext.getString(R.string.bugs_e_genre);
                                            break;
                                        }
                                    }
                                    mModeArr.add(new ModeItem(prefix + " " + data.getGenre_nm(), String.valueOf(data.getGenre_id())));
                                }
                            }

                            // Assumes at least one KPOP, POP or ETC entry; otherwise get(0) throws
                            // IndexOutOfBoundsException.
                            if(isAdded()){
                                onModeResponse(mModeArr.get(0), mCurrentPosition);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    mNetworkRequesting = false;
                }

                @Override
                public void onTotalError(int code, String message) {
                    mNetworkRequesting = false;
                }
            }));
        } catch (NullPointerException e){
            mNetworkRequesting = false;
        }
    }

    private void getData(ModeItem item) {
        // A selection made while a load is running is dropped, not queued.
        if(mTask == null){
            mTask = new GotoContentAsyncTask(item);
            mTask.execute();
        }
    }

    @Override
    public void onModeResponse(ModeItem item, int position) {
        onRequestStart(item, position);
        getData(item);
    }


    protected class GotoContentAsyncTask extends AsyncTask<Void, Void, ArrayList<BugsModeItem>> {
        private ModeItem item;
        public GotoContentAsyncTask(ModeItem item) {
            this.item = item;
        }

        @Override
        protected ArrayList<BugsModeItem> doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();

            BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");

            ArrayList<BugsModeItem> items = new ArrayList<>();

            // The path must be a decimal integer string, which holds for modes built in
            // requestTabMode from String.valueOf of the genre id.
            int genreId = Integer.valueOf(item.getPath());
            // The four requests run one after another on the background thread. An IOException
            // skips the remaining sections but keeps those already added; if the album call fails,
            // items holds only the recent and track sections.
            try {
                //최신 차트
                map.put("device_id", Utils.getDeviceID(mContext));
                map.put("page", "1");
                // The same map serves all four requests: size 5 for the two track lists, then 10
                // once it is overwritten before the album request.
                map.put("size", "5");
                Response<BugsTrackListData> trackRecentResponse = client.requestDynamicRecentTrackPath(headerMap, item.getPath(), map).execute();
                BugsTrackListData trackRecentListData = trackRecentResponse.body();
                // A null body skips that section without an error.
                if(trackRecentListData != null) {
                    BugsModeItem data = new BugsModeItem(trackRecentListData);
                    data.setTitle(RoseApp.getContext().getString(R.string.bugs_recent_chart_music));
                    data.setOrientation(LinearLayoutManager.VERTICAL);
                    items.add(data);
                }
                //트랙
                Response<BugsTrackListData> trackResponse = client.requestDynamicTrackPath(headerMap, "day", genreId, map).execute();
                BugsTrackListData trackListData = trackResponse.body();
                if(trackListData != null){
                    BugsModeItem data = new BugsModeItem(trackListData);
                    data.setOrientation(LinearLayoutManager.VERTICAL);
                    items.add(data);
                }
                //앨범
                map.put("size", "10");
                Response<BugsAlbumListData> albumResponse = client.requestDynamicAlbumPath(headerMap, "day", genreId, map).execute();
                BugsAlbumListData albumListData = albumResponse.body();
                if(albumListData != null){
                    BugsModeItem data = new BugsModeItem(albumListData);
                    data.setOrientation(LinearLayoutManager.HORIZONTAL);
                    items.add(data);
                }
                //MV
                Response<BugsMvListData> mvListDataResponse = client.requestDynamicMvPath(headerMap, "day", genreId, map).execute();
                BugsMvListData mvListData = mvListDataResponse.body();
                if(mvListData != null) {
                    BugsModeItem data = new BugsModeItem(mvListData);
                    data.setOrientation(LinearLayoutManager.HORIZONTAL);
                    items.add(data);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return items;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<BugsModeItem> list) {
            super.onPostExecute(list);
            // The list view is marked complete and mTask cleared even when nothing was loaded. An
            // empty result leaves the adapter's previous sections in place.
            setCompleteListView();
            mTask = null;
            if(list.size() > 0) {
                mAdapter.setData(list);
                mRv.setAdapter(mAdapter);
            }
        }
    }



    //ViewAll Return Listener
    BugsModeAdapter.onItemGroupClickListener listener = new BugsModeAdapter.onItemGroupClickListener() {
        @Override
        public void onItemClick(int position) {

            // Opens the view-all screen for the tapped section. FILTER carries the current mode's
            // path, the genre id as a decimal string.
            String subTitle = mAdapter.getItem(position).getTitle();
            Intent intent = new Intent(mContext, BugsViewAllActivity.class);
            intent.putExtra("bugs_type", "genre.music");
            intent.putExtra("SUB_TITLE", subTitle);
            intent.putExtra("TITLE", mModeArr.get(mCurrentPosition).getName());
            intent.putExtra("type", mAdapter.getItem(position).getModelType());
            intent.putExtra("FILTER", mModeArr.get(mCurrentPosition).getPath());
            // Only the first section sends a bugs_position extra; the others omit it.
            if (position == 0)
                intent.putExtra("bugs_position", position);
            mContext.startActivity(intent);
        }
    };

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION": {
                    // Option-key broadcasts are ignored unless the fragment is resumed.
                    if (!mIsResume)
                        return;

                    if (mAdapter.getItemCount() < 0)
                        return;

                    // Finds the first TRACK section with a focused row, writes that section to a
                    // file and opens the option screen with the file path and the focus position.
                    // If the write fails, the scan moves on to the next section.
                    for (BugsModeItem data : mAdapter.getData()) {
                        if (data == null)
                            continue;
                        if (data.getModelType() == BugsModeItem.TYPE.TRACK) {
                            int position = data.getFocusPosition();
                            if (position >= 0) {
                                // The file name is the current time in milliseconds.
                                String path = String.valueOf(System.currentTimeMillis());
                                Utils.makeFileCheck(path);
                                if(Utils.writeMusicDataFile(path, data)) {
                                    Intent optionIntent = new Intent(mContext, MusicTrackOptionActivity.class);
                                    optionIntent.putExtra("menu_queue_from_end", true);
                                    optionIntent.putExtra("position", position);
                                    optionIntent.putExtra("bugs.track.path", path);
                                    mContext.startActivity(optionIntent);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

}
