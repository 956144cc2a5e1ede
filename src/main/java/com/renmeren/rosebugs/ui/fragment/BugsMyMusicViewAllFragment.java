/*
 * Shows a paged list of the user's tracks, albums, music PD lists or artists, using the shared
 * view-all base fragment. The content type comes from mType, which the base class supplies. init
 * attaches the play listener to the top menu and shows the play-all button only for tracks.
 * getData builds the next page request for that type and passes it to the base class's getRequest.
 * The play-all button sends every track of the adapter's current item to playback.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.ui.base.ViewAllBaseFragment;
import com.renmeren.rosebugs.ui.view.TopMenuView;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.HashMap;

import retrofit2.Call;

/**
 * file : com.renmeren.rosebugs.ui.fragment.BugsMyMusicViewAllFragment
 */

public class BugsMyMusicViewAllFragment extends ViewAllBaseFragment {

    int mPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a Bundle, or this line throws a NullPointerException. A
        // missing "bugs_position" key gives -1.
        mPosition = getArguments().getInt("bugs_position", -1);
    }

    @Override
    public void init() {
        // The play listener is attached before the base init runs. The visibility choice below
        // reads mType afterwards.
        mTopMenuView = mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setPlayListener(playListener);
        super.init();

        if (mType == BugsModeItem.TYPE.TRACK) {
            mTopMenuView.setAllPlayVisible(View.VISIBLE);
        } else {
            mTopMenuView.setAllPlayVisible(View.GONE);
        }
    }

    @Override
    public void getData() {
        // The request is skipped when a request is already running or when the adapter's next page
        // is 0. Either way, repeated calls cannot stack requests.
        int page = mAdapter.getNextPage();

        if (!mNetworkRequesting && page != 0) {

            HashMap<String, String> params = new HashMap<>();

            Call<?> call;

            BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
            // Headers and the client are built anew on every call. Only page and device id change
            // between calls.
            HashMap<String, String> headers = UtilsKt.Companion.getBugsHeaderMap("ROSE");
            params.put("device_id", Utils.getDeviceID(mContext));
            params.put("page", Integer.toString(page));
            // The page size is fixed at 20 items per request.
            params.put("size", "20");

            switch (mType) {
                case TRACK:
                    call = client.requestMyFavTrack(headers, params);
                    break;
                case ALBUM:
                    call = client.requestMyFavAlbum(headers, params);
                    break;
                case MUSIC_PD:
                    call = client.requestMyFavMusicPd(headers, params);
                    break;
                case ARTIST:
                    call = client.requestMyFavArtist(headers, params);
                    break;
                // Any other type, such as MUSIC_VIDEO, leaves call null, and that null is still
                // passed to getRequest.
                default:
                    call = null;
                    break;
            }
            getRequest(call);
        }
    }

    /**
     * The top menu reports the shuffle flag here, and this listener forwards it unchanged to
     * setAllPlay.
     */
    TopMenuView.onPlayListener playListener = new TopMenuView.onPlayListener() {
        @Override
        public void onAllPlay(int shuffle) {
            setAllPlay(shuffle);
        }
    };

    /**
     * Only a TRACK item whose track and list are both non-null is played, from index 0 through the
     * list size. For example, 12 tracks sends start 0 and count 12. Any other item type, or a null
     * item, does nothing.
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
                default:
                    break;
            }
        }
    }
}
