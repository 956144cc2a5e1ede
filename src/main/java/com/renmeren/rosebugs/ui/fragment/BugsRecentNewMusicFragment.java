/*
 * Shows a paged list of recent releases for one content type, filtered by genre. Tapping the
 * filter container opens a genre picker dialog. The chosen genre is stored in genrePath and
 * genreCategory, shown in the filter title, and a refresh is started. getData combines those two
 * fields into the path segment of each page request, so the next page always uses the latest
 * choice.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsGenre;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.ui.base.ViewAllFilterBaseFragment;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.HashMap;

import retrofit2.Call;

/**
 * file : com.renmeren.rosebugs.ui.fragment.BugsRecentNewMusicFragment
 */

public class BugsRecentNewMusicFragment extends ViewAllFilterBaseFragment {

    /**
     * These two fields together give the request path. The defaults "all" and "all" give
     * "total/all".
     */
    String genrePath = "all";
    String genreCategory = "all";

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick runs first for every click. Only the filter container opens the genre
        // dialog.
        if (v.getId() == R.id.ll_filter_container) {

                BugsGenreFilterFragment fragment = new BugsGenreFilterFragment();
                fragment.setListener(new BugsGenreFilterFragment.onFinish() {
                    @Override
                    public void onFinish(BugsGenre.GenrePart genre) {
                        // A genre with a path keeps category "all", so a path "x" becomes
                        // "total/x". A genre without a path uses its numeric id with an empty
                        // category, so id 7 is sent as "7" with no prefix.
                        if (genre.getPath() != null) {
                            genrePath = genre.getPath();
                            genreCategory = "all";
                        } else {
                            genrePath = String.valueOf(genre.getGenre_id());
                            genreCategory = "";
                        }
                        
                        mTvFilterTitle.setText(genre.getName());
                        // Position 0 is redrawn before onSwipeRefresh reloads the list from the
                        // new path.
                        mAdapter.notifyItemChanged(0);
                        onSwipeRefresh();
                    }
                });

                Bundle bundle = new Bundle();
                // The dialog receives the current mGenreItem under the "genre" key.
                bundle.putParcelable("genre", mGenreItem);
                fragment.setArguments(bundle);
                // mContext is cast to AppCompatActivity to reach its fragment manager. Any other
                // context type would throw a ClassCastException.
                fragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), fragment.getTag());
        }
    }

    @Override
    public void getData() {
        int page = mAdapter.getNextPage();

        if (!mNetworkRequesting && page != 0) {

            HashMap<String, String> params = new HashMap<>();

            Call<?> call;

            BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> headers = UtilsKt.Companion.getBugsHeaderMap("ROSE");
            params.put("device_id", Utils.getDeviceID(mContext));
            params.put("page", Integer.toString(page));
            params.put("size", "20");

            // Example: category "all" with path "pop" gives "total/pop", while category "" with
            // path "12" gives "12".
            String path = (genreCategory.equals("all"))? "total/" + genrePath : genrePath;

            switch (mType) {
                case TRACK:
                    call = client.requestDynamicRecentTrackPath(headers, path, params);
                    break;
                case ALBUM:
                    call = client.requestDynamicRecentAlbumPath(headers, path, params);
                    break;
                case MUSIC_PD:
                    // Music PD results do not use the genre path at all. They are fetched sorted
                    // by "RECENT" instead.
                    params.put("sort", "RECENT");
                    call = client.requestMusicPd(headers, params);
                    break;
                case MUSIC_VIDEO:
                    call = client.requestDynamicRecentGenrePath(headers, path, params);
                    break;
                // Other types, including ARTIST, pass a null call to getRequest.
                default:
                    call = null;
                    break;
            }
            getRequest(call);
        }
    }
}
