/*
 * Loads one page at a time of a music chart list for the current genre. The genre starts from
 * mFilter and changes when the user picks one in a BugsGenreFilterFragment dialog opened from the
 * filter row. A pick stores the new genre id and category on this fragment, updates the title and
 * calls onSwipeRefresh. getData then builds the request for the list's mType and passes the call
 * to getRequest.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.ui.base.ViewAllFilterBaseFragment;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.HashMap;

import retrofit2.Call;

public class BugsChartMusicFragment extends ViewAllFilterBaseFragment {

    /**
     * Parsed from mFilter in onCreate and replaced on each genre pick; it is the genre argument
     * for the track, album and MV requests.
     */
    int genreId;
    String period = "day";
    /**
     * Used only by the track request; album and MV requests always send "day".
     */
    String genreCategory = "realtime";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFilter must hold a decimal integer string, or Integer.valueOf throws
        // NumberFormatException when the fragment is created.
        genreId = Integer.valueOf(mFilter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the filter container opens the genre
        // picker.
        super.onClick(v);
        if (v.getId() == R.id.ll_filter_container) {
            BugsGenreFilterFragment fragment = new BugsGenreFilterFragment();
            // A picked genre replaces genreId. Realtime parts use "realtime"; all others use
            // period, which stays "day" because nothing here reassigns it.
            fragment.setListener((genrePart) -> {
                genreId = genrePart.getGenre_id();
                if(genrePart.isRealTime()){
                    genreCategory = "realtime";
                } else {
                    genreCategory = period;
                }

                mTvFilterTitle.setText(genrePart.getName());
                // Only adapter position 0 is rebound, and then onSwipeRefresh reloads the list
                // with the new genre.
                mAdapter.notifyItemChanged(0);
                onSwipeRefresh();
            });

            Bundle args = new Bundle();
            // The dialog reads this parcel in its onCreate and walks its list, so mGenreItem must
            // be set before the picker opens.
            args.putParcelable("genre", mGenreItem);
            fragment.setArguments(args);

            // mContext must be an AppCompatActivity for this cast to succeed.
            fragment.show(((AppCompatActivity)mContext).getSupportFragmentManager(), fragment.getTag());
        }
    }

    @Override
    public void getData() {
        // A next page of 0 stops paging, and no new request starts while one is already running.
        int nextPage = mAdapter.getNextPage();
        if (!mNetworkRequesting && nextPage != 0) {
            Call call = null;
            HashMap<String, String> params = new HashMap<>();
            BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");
            params.put("device_id", Utils.getDeviceID(mContext));
            params.put("page", Integer.toString(nextPage));
            // Each page asks for 20 items.
            params.put("size", "20");

            switch (mType) {
                case TRACK:
                        call = client.requestDynamicTrackPath(headerMap, genreCategory, genreId, params);
                    break;
                case ALBUM:
                    call = client.requestDynamicAlbumPath(headerMap, "day", genreId, params);
                    break;
                case MUSIC_VIDEO:
                    call = client.requestDynamicMvPath(headerMap, "day", genreId, params);
                    break;
                case MUSIC_PD:
                    // MUSIC_PD ignores genreId and asks for the popular sort instead.
                    params.put("sort", "POPULAR");
                    call = client.requestMusicPd(headerMap, params);
                    break;
                // Any other type leaves call null, and that null is still passed to getRequest.
                default:
                    break;
            }
            getRequest(call);
        }
    }
}
