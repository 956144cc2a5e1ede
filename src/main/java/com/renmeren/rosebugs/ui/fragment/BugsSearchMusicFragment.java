/*
 * Shows search results for the query in mFilter for one content type. init builds the screen
 * itself: a vertical list for tracks, and a horizontal view-all list for the other types. getData
 * sends the search request for the next page. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. On a key-option broadcast, the focused track is written to a file and
 * the track option screen opens. The top menu can reset the search or play every track or video.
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
 * file : com.renmeren.rosebugs.ui.fragment.BugsSearchMusicFragment
 */

public class BugsSearchMusicFragment extends ViewAllBaseFragment {

    int mPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null. A missing "bugs_position" key gives -1.
        mPosition = getArguments().getInt("bugs_position", -1);

        // The receiver stays registered from onCreate until onDestroy, so broadcasts also arrive
        // while the fragment is paused. The mIsResume check in onReceive ignores those.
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

    /**
     * This receiver handles only the key-option action. That is the single action added to the
     * filter in registerIntent.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION": {
                    // The broadcast is dropped unless mIsResume is set, so a fragment that is not
                    // resumed never opens the option screen.
                    if (!mIsResume) return;

                    BugsModeItem bugsModeItem = mAdapter.getItem();
                    if (bugsModeItem != null) {
                        // Only a TRACK item with a focus position of 0 or more is handled. A
                        // negative focus, or any other type, does nothing.
                        if (bugsModeItem.getModelType() == BugsModeItem.TYPE.TRACK && bugsModeItem.getFocusPosition() >= 0) {
                            // The current time in milliseconds names the data file. The item
                            // travels through that file, and the activity receives only its path
                            // and the focus position.
                            String filePath = String.valueOf(System.currentTimeMillis());
                            Utils.makeFileCheck(filePath);

                            // The option activity starts only if the write reports success. A
                            // failed write leaves the broadcast with no visible effect.
                            if (Utils.writeMusicDataFile(filePath, bugsModeItem)) {
                                Intent intentOption = new Intent(mContext, MusicTrackOptionActivity.class);
                                intentOption.putExtra("menu_queue_from_end", true);
                                intentOption.putExtra("position", bugsModeItem.getFocusPosition());
                                intentOption.putExtra("bugs.track.path", filePath);

                                mContext.startActivity(intentOption);
                            }
                        }
                    }
                    break;
                }
            }

        }
    };

    /**
     * This override does not call super.init, so it looks up every view, sets the listeners and
     * creates the adapter itself.
     */
    @Override
    protected void init() {
        mIvSubject = mView.findViewById(R.id.iv_icon);
        mIvDepth = mView.findViewById(R.id.iv_depth);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvSubTitle = mView.findViewById(R.id.tv_sub_title);
        mRv = mView.findViewById(R.id.rv_list);
        mPbLoading = mView.findViewById(R.id.pb_loading);

        mView.findViewById(R.id.ll_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);

        // The subtitle is applied only if one was set before the view was built.
        if(mSubTitle != null) {
            setSubTitle(mSubTitle);
        }

        mTopMenuView = mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setListener(topMenuListener);
        mTopMenuView.setPlayListener(playListener);

        // Play-all is offered for TRACK and MUSIC_VIDEO, the two types that setAllPlay can play.
        if (mType == BugsModeItem.TYPE.TRACK || mType == BugsModeItem.TYPE.MUSIC_VIDEO) {
            mTopMenuView.setAllPlayVisible(View.VISIBLE);
        } else {
            mTopMenuView.setAllPlayVisible(View.GONE);
        }

        // Tracks get a vertical list. Every other type gets a horizontal list in view-all mode,
        // and each branch creates its own BugsListItemAdapter.
        switch (mType) {
            case TRACK:
                mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                mAdapter = new BugsListItemAdapter(mContext, listener, mRv);
                mAdapter.setOrientation(RecyclerView.VERTICAL);
                break;
            default:
                mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                mAdapter = new BugsListItemAdapter(mContext, listener, mRv);
                mAdapter.setOrientation(RecyclerView.HORIZONTAL);
                mAdapter.setViewAllMode(true);
                break;
        }
        mRv.setAdapter(mAdapter);

        mRv.addOnScrollListener(onScrollListener);

        // The first page is requested only now, because getData reads the next page from mAdapter,
        // which exists only after the switch above.
        getData();
    }

    /**
     * A reset clears the adapter and then calls getData, so the next page is computed from the
     * cleared adapter. The focus and show callbacks do nothing.
     */
    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onReset() {
            mAdapter.clear();
            getData();
        }

        @Override
        public void onKeyboardFocus(boolean focus) {

        }

        @Override
        public void onShow(boolean show, int count) {

        }
    };

    /**
     * Forwards the shuffle flag from the top menu unchanged to setAllPlay.
     */
    TopMenuView.onPlayListener playListener = new TopMenuView.onPlayListener() {
        @Override
        public void onAllPlay(int shuffle) {
            setAllPlay(shuffle);
        }
    };

    @Override
    public void getData() {
        // No request is sent while one is running or when the next page is 0.
        int page = mAdapter.getNextPage();

        if (!mNetworkRequesting && page != 0) {

            HashMap<String, String> params = new HashMap<>();

            Call<?> call;

            BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> headers = UtilsKt.Companion.getBugsHeaderMap("ROSE");
            params.put("device_id", Utils.getDeviceID(mContext));
            params.put("page", Integer.toString(page));
            // The search text comes from mFilter and is sorted with "exact". Each page holds 20
            // results.
            params.put("query", mFilter);
            params.put("sort", "exact");
            params.put("size", "20");

            switch (mType) {
                case TRACK:
                    call = client.requestSearchTrack(headers, params);
                    break;
                case ALBUM:
                    call = client.requestSearchAlbum(headers, params);
                    break;
                case MUSIC_VIDEO:
                    call = client.requestSearchMv(headers, params);
                    break;
                case MUSIC_PD:
                    call = client.requestSearchMusicPd(headers, params);
                    break;
                case ARTIST:
                    call = client.requestSearchArtist(headers, params);
                    break;
                // Any other type passes a null call to getRequest.
                default:
                    call = null;
                    break;
            }
            getRequest(call);
        }
    }

    /**
     * TRACK items go to sendTracksPlay and MUSIC_VIDEO items go to sendVideoPlay. Each sends the
     * whole list from index 0, for example start 0 and count 8 for 8 videos. Null parts and other
     * types are skipped.
     */
    private void setAllPlay(int shuffle) {
        BugsModeItem bugsModeItem = mAdapter.getItem();
        if (bugsModeItem != null) {
            switch (bugsModeItem.getModelType()) {
                case TRACK:
                    if (bugsModeItem.getTrack() != null) {
                        if (bugsModeItem.getTrack().getList() != null) {
                            int size = bugsModeItem.getTrack().getList().size();
                            Utils.sendTracksPlay(mContext, bugsModeItem.getTrack().getList(), 0, size, shuffle, 15);
                        }
                    }
                    break;
                case MUSIC_VIDEO:
                    if (bugsModeItem.getVideo() != null) {
                        if (bugsModeItem.getVideo().getList() != null) {
                            int size = bugsModeItem.getVideo().getList().size();
                            Utils.sendVideoPlay(mContext, bugsModeItem.getVideo().getList(), 0, size, shuffle, 15);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
