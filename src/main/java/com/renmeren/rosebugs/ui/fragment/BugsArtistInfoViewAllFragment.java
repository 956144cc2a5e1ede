/*
 * Lists one section of an artist's catalogue page by page. onCreate reads the item type, filter
 * and artist id from the arguments, and getData builds a track or album request for the next page
 * and hands it to the base class through getRequest. For track lists, the top menu's play-all
 * button is shown and plays every loaded track.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsArtistData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.ui.base.ViewAllBaseFragment;
import com.renmeren.rosebugs.ui.view.TopMenuView;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.HashMap;

import retrofit2.Call;

public class BugsArtistInfoViewAllFragment extends ViewAllBaseFragment {
    String mArtistId;
    String mFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = (BugsModeItem.TYPE) getArguments().getSerializable("type");
        mFilter = getArguments().getString("FILTER");
        BugsArtistData data = getArguments().getParcelable("bugs_data");
        // The arguments must hold "bugs_data", or this line throws.
        mArtistId = data.getArtist_id();
    }

    @Override
    public void init() {
        mTopMenuView = mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setPlayListener(playListener);
        super.init();
        // Play-all is shown only for tracks, because setAllPlay acts only on TRACK sections.
        if(mType == BugsModeItem.TYPE.TRACK) {
            mTopMenuView.setAllPlayVisible(View.VISIBLE);
        } else {
            mTopMenuView.setAllPlayVisible(View.GONE);
        }
    }

    @Override
    public void getData() {
        int page = mAdapter.getNextPage();
        // Nothing is sent while a request is in flight or when the adapter reports a next page of
        // 0.
        if (!mNetworkRequesting && page != 0) {
            HashMap<String, String> query = new HashMap<String, String>();
            BugsAPI.Client service = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap(
                    "ROSE");
            query.put("device_id", Utils.getDeviceID(mContext));
            query.put("page", Integer.toString(page));
            // The filter comes from the caller, for example "RELEASE" or "JOINCOMPIL" for albums.
            // No size key is sent here, unlike the artist page's 5.
            query.put("filter", mFilter);
            Call<?> request = null;
            // Any type other than TRACK or ALBUM leaves request null when it reaches getRequest.
            switch (mType) {
                case TRACK:
                    // Tracks keep the popular sort that the artist page's track section uses.
                    query.put("sort", "POPULAR");
                    request = service.requestArtistTrackInfo(
                            headerMap, mArtistId, query);
                    break;
                case ALBUM:
                    request = service.requestArtistAlbumInfo(
                            headerMap, mArtistId, query);
                    break;
            }
            getRequest(request);
        }
    }

    private void setAllPlay(int shuffle) {
        // Plays all tracks loaded so far, from index 0 to their count, with the shuffle flag given
        // by the menu. For example, 23 loaded tracks are sent as start 0 and count 23.
        BugsModeItem modeItem = mAdapter.getItem();
        if(modeItem != null) {
            switch (modeItem.getModelType()) {
                case TRACK:
                    if(modeItem.getTrack() != null &&
                    modeItem.getTrack().getList() != null) {
                        int listCnt = modeItem.getTrack().getList().size();
                        Utils.sendTracksPlay(mContext, modeItem.getTrack().getList(),
                                0, listCnt, shuffle,
                                15);
                    }
                    break;
            }
        }
    }

    TopMenuView.onPlayListener playListener = new TopMenuView.onPlayListener() {
        @Override
        public void onAllPlay(int type) {
            setAllPlay(type);
        }
    };
}
