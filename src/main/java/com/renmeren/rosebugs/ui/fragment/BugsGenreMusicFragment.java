/*
 * Shows a paged "view all" list of music items fetched from a remote service: tracks scroll
 * vertically and other types scroll horizontally. onCreate reads the position and title arguments
 * and registers a broadcast receiver, and onDestroy unregisters it. init builds the adapter and
 * layout, wires the top menu's play-all button and the scroll listener, then requests the first
 * page. getData builds the request options and passes the call to getRequest. The play-all action
 * and the option broadcast both work on the single item the adapter currently holds.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.ui.adapter.BugsListItemAdapter;
import com.renmeren.rosebugs.ui.base.ViewAllBaseFragment;
import com.renmeren.rosebugs.ui.view.TopMenuView;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Music type View ALL Fragment
 * Position 0 : recent track data
 * Other positions : daily track, album or music video data
 */
public class BugsGenreMusicFragment extends ViewAllBaseFragment {

    /**
     * Starts at 0, but onCreate overwrites it, with -1 when the "bugs_position" argument is
     * absent. For tracks, only 0 selects the recent-track request.
     */
    int mPosition = 0;
    String mTitle;

    /**
     * Passes the top menu's play-all shuffle flag straight on to setAllPlay.
     */
    TopMenuView.onPlayListener playListener = new TopMenuView.onPlayListener() {
        @Override
        public void onAllPlay(int shuffle) {
            setAllPlay(shuffle);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, or onCreate throws a NullPointerException.
        mPosition = getArguments().getInt("bugs_position", -1);
        mTitle = getArguments().getString("TITLE");
        // The receiver is registered for the fragment's whole life and is paired with the
        // unregister call in onDestroy.
        registerIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must use the same context that registerIntent registered with, or unregistering
        // fails.
        mContext.unregisterReceiver(mIntentReceiver);
    }

    /**
     * Registers the receiver for the rose key option broadcast
     */
    public void registerIntent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");

        // mContext must already be set when onCreate calls this method.
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }


    @Override
    protected void init() {
        super.init();
        if (mTitle != null)
            mTvTitle.setText(mTitle);

        // The adapter is created before the switch because each branch sets the adapter's
        // orientation to match its layout manager.
        mAdapter = new BugsListItemAdapter(mContext, listener, mRv);
        mAdapter.setViewAllMode(true);

        // Only TRACK lists are vertical, while album and music video lists fall through to the
        // horizontal layout.
        switch (mType) {
            case TRACK:
                mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                mAdapter.setOrientation(RecyclerView.VERTICAL);
                break;
            default:
                mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                mAdapter.setOrientation(RecyclerView.HORIZONTAL);
                break;
        }

        mTopMenuView = mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setPlayListener(playListener);

        // The play-all button is shown only for the two types that setAllPlay knows how to play.
        if (mType == BugsModeItem.TYPE.TRACK || mType == BugsModeItem.TYPE.MUSIC_VIDEO) {
            mTopMenuView.setAllPlayVisible(View.VISIBLE);
        } else {
            mTopMenuView.setAllPlayVisible(View.GONE);
        }

        mRv.setAdapter(mAdapter);

        mRv.addOnScrollListener(onScrollListener);

        // Loads the first page once the adapter and listeners are in place.
        getData();
    }

    @Override
    public void getData() {
        // A next page of 0 means there is nothing more to load, so no request is made.
        final int page = mAdapter.getNextPage();
        Call dataCall = null;

        // This also skips a request while one is still running, which prevents duplicate pages.
        // For example, page 3 sends page=3 and size=20.
        if (!mNetworkRequesting && page != 0) {
            HashMap<String, String> options = new HashMap<>();
            BugsAPI.Client service = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> header = UtilsKt.Companion.getBugsHeaderMap("ROSE");
            options.put("device_id", Utils.getDeviceID(mContext));
            options.put("page", Integer.toString(page));
            options.put("size", "20");

            switch (mType) {
                case TRACK:
                    // Position 0 passes mFilter unchanged to the recent-track request. Other
                    // positions treat it as a numeric "day" value.
                    if (mPosition == 0) {
                        dataCall = service.requestDynamicRecentTrackPath(header,
                                mFilter, options);
                    } else {
                        // Integer.valueOf throws NumberFormatException if mFilter is not a number.
                        dataCall = service.requestDynamicTrackPath(header,
                                "day", Integer.valueOf(mFilter), options);
                    }
                    break;
                case ALBUM:
                    dataCall = service.requestDynamicAlbumPath(header,
                            "day", Integer.valueOf(mFilter), options);
                    break;
                case MUSIC_VIDEO:
                    dataCall = service.requestDynamicMvPath(header,
                            "day", Integer.valueOf(mFilter), options);
                    break;
            }
            // If mType matches no case, dataCall stays null and null is what getRequest receives.
            getRequest(dataCall);
        }
    }

    //Plays all items of the current list
    private void setAllPlay(int shuffle) {
        // Plays the whole list of the adapter's item, from index 0 up to its size. Nothing happens
        // if that item or its list is null.
        BugsModeItem item = mAdapter.getItem();
        if (item == null) return;

        // Types other than TRACK and MUSIC_VIDEO fall out of the switch and play nothing.
        switch (item.getModelType()) {
            case TRACK:
                if (item.getTrack() == null || item.getTrack().getList() == null) {
                    return;
                }
                int size = item.getTrack().getList().size();
                Utils.sendTracksPlay(mContext, item.getTrack().getList(), 0, size, shuffle, 15);
                break;

            case MUSIC_VIDEO:
                if (item.getVideo() == null || item.getVideo().getList() == null) {
                    return;
                }
                int videoSize = item.getVideo().getList().size();
                Utils.sendVideoPlay(mContext, item.getVideo().getList(), 0, videoSize, shuffle, 15);
                break;
        }
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION":
                    // Broadcasts that arrive while the fragment is not resumed are ignored, so
                    // only the fragment on screen reacts.
                    if (!mIsResume) break;
                    BugsModeItem item = mAdapter.getItem();
                    if (item != null && item.getModelType() == BugsModeItem.TYPE.TRACK) {
                        // A negative focus position means no track is focused, so no option screen
                        // is opened.
                        int position = item.getFocusPosition();
                        if (position < 0) {
                            break;
                        }
                        // The current time in milliseconds gives each broadcast its own file path
                        // for the track data.
                        String path = String.valueOf(System.currentTimeMillis());
                        Utils.makeFileCheck(path);
                        // The option activity starts only if the write succeeds. It receives the
                        // focused position and the path, so it can read the track data back.
                        if (Utils.writeMusicDataFile(path, item)) {
                            Intent option = new Intent(mContext, MusicTrackOptionActivity.class);
                            option.putExtra("menu_queue_from_end", true);
                            option.putExtra("position", position);
                            option.putExtra("bugs.track.path", path);
                            mContext.startActivity(option);
                        }
                    }
                    break;
            }
        }
    };
}
