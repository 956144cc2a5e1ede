/*
 * Shows one artist's page. The name and thumbnail come from the artist passed in the arguments,
 * and a background task loads up to three sections into a vertical list: popular tracks, released
 * albums and joined compilation albums. At the same time getInfo fetches the artist info, swaps it
 * into mArtistItem, reloads the thumbnail, and then asks the favourites service for a star count
 * to hand to setFavInfo. A broadcast receiver lives from onCreate to onDestroy and opens the track
 * option screen for the focused track row. Tapping a section header opens the view-all screen,
 * with a filter picked by that section's position.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsArtistData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsCall;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.RoseMemberCall;
import com.renmeren.rosebugs.network.data.BugsAlbumListData;
import com.renmeren.rosebugs.network.data.BugsArtistInfoData;
import com.renmeren.rosebugs.network.data.BugsArtistListData;
import com.renmeren.rosebugs.network.data.BugsTrackListData;
import com.renmeren.rosebugs.network.rosemember.RoseRatingResponse;
import com.renmeren.rosebugs.ui.activity.BugsViewAllActivity;
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.ui.adapter.BugsModeAdapter;
import com.renmeren.rosebugs.ui.base.GroupFragment;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class BugsArtistInfoFragment extends GroupFragment {
    /**
     * Holds the content task while it runs. init sets it, and onPostExecute clears it again.
     */
    private GotoContentAsyncTask mTask;
    /**
     * Starts as the "DATA" argument. getInfo replaces it with the server's artist when one comes
     * back, so later header taps and initUiUpdate use the newer object.
     */
    private BugsArtistData mArtistItem;
    private BugsModeAdapter mAdapter;
    private TextView mArtistNm;

    /**
     * Acts only on the option-key action, and only while the fragment is resumed. It walks the
     * adapter's sections looking for a track section with a focused row (focus position 0 or
     * more). It writes that section to a file named after the current time in milliseconds, then
     * passes the file name and the focus position to the option activity.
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
                                    // This break leaves only the for loop, so at most one option
                                    // screen opens. If the file write fails, the scan moves on to
                                    // later track sections.
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    public BugsArtistInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist and hold "DATA", because init reads the id and name from
        // mArtistItem with no null check.
        mArtistItem = getArguments().getParcelable("DATA");
        // The receiver is registered once per fragment instance and unregistered in onDestroy. It
        // stays registered while paused, and the mIsResume check keeps it from acting then.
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
        mContext.unregisterReceiver(mIntentReceiver);
    }

    @Override
    protected void init() {
        super.init();
        mIvBg = mView.findViewById(R.id.iv_background_bg);
        mIvThumbnail = mView.findViewById(R.id.cus_thumbnail);
        // The thumbnail is first set from the artist type and id alone. initUiUpdate later loads
        // the big image over it.
        mIvThumbnail.updateView(BugsModeItem.TYPE.ARTIST, mArtistItem.getArtist_id());

        mArtistNm = mView.findViewById(R.id.tv_header);

        mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new BugsModeAdapter(mContext);
        mAdapter.setListener(listener);
        mRv.setAdapter(mAdapter);

        // The task and getInfo run at the same time. initUiUpdate runs after either one succeeds
        // (the task only when it has sections), so the image can be loaded twice.
        mTask = new GotoContentAsyncTask();
        mTask.execute();

        // The header name comes from the argument artist. getInfo never rewrites this text view.
        mArtistNm.setText(mArtistItem.getArtist_nm());
        getInfo();
    }

    private void initUiUpdate() {
        // An artist without a photo has no image data; the thumbnail keeps its default.
        if (mArtistItem.getImage() == null) return;
        // Only the big size is loaded into the thumbnail.
        String thumbImageBig = mArtistItem.getImage().getBigSize();
        mArtistItem.getImage().getHighSmallSize();
        mIvThumbnail.loadImage(thumbImageBig);
    }

    /**
     * Chains two network calls. The favourite lookup starts only after the info result has
     * replaced mArtistItem, so the star count lands on the fresh object. Both onFail callbacks are
     * empty, so on a failure the page keeps the argument data and shows no favourite count.
     */
    private void getInfo() {
        new BugsCall().getInfo(mContext, BugsModeItem.TYPE.ARTIST, mArtistItem.getArtist_id(),
                new BugsCall.onCallListener() {
                    @Override
                    public void onSuccess(Response response) {
                        BugsArtistInfoData data = (BugsArtistInfoData)response.body();
                        BugsArtistData item = data.getResult();
                        // A null result leaves mArtistItem unchanged and skips the favourite
                        // lookup entirely.
                        if(item != null) {
                            mArtistItem = item;
                            initUiUpdate();
                            RoseMemberCall.getRoseFavGroup(mContext, BugsModeItem.TYPE.ARTIST, mArtistItem.getArtist_id(),
                                    new RoseMemberCall.onCallNetworkListener() {
                                        @Override
                                        public void onSuccess(Response<?> response) {
                                            RoseRatingResponse rating = (RoseRatingResponse)response.body();
                                            if(rating != null && rating.contents != null
                                            && rating.contents.size() != 0) {
                                                // Only the first rating entry counts. For example,
                                                // contents of [star 3, star 5] gives a favCnt of 3.
                                                int starCnt = rating.contents.get(0).star;
                                                mArtistItem.setFavCnt(starCnt);
                                                // setFavInfo takes a BugsModeItem, so the artist is
                                                // wrapped as a one-entry artist list.
                                                BugsModeItem item = new BugsModeItem(new BugsArtistListData());
                                                item.getArtist().setList(new ArrayList<>());
                                                item.getArtist().getList().add(mArtistItem);
                                                setFavInfo(item);
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
    @Override
    public void pagingMore() {

    }

    /**
     * Runs three blocking requests, one after another, on a single query map. Each change to the
     * map carries over to the requests that follow.
     */
    protected class GotoContentAsyncTask extends AsyncTask<Void, Void, ArrayList<BugsModeItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<BugsModeItem> doInBackground(Void... params) {

            HashMap<String, String> query = new HashMap<String, String>();
            BugsAPI.Client service = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap(
                    "ROSE");
            ArrayList<BugsModeItem> modeItems = new ArrayList<>();
            try {
                // Tracks: page 1, size 5, filter ALL, sorted by popularity.
                query.put("device_id", Utils.getDeviceID(mContext));
                query.put("page", "1");
                query.put("filter", "ALL");
                query.put("size", "5");
                query.put("sort", "POPULAR");
                Call<BugsTrackListData> oTrackRequest = service.requestArtistTrackInfo(
                        headerMap, mArtistItem.getArtist_id(), query);
                BugsTrackListData oTrackResponse = oTrackRequest.execute().body();
                if (oTrackResponse != null) {
                    BugsModeItem bugsModeItem = new BugsModeItem(oTrackResponse);
                    bugsModeItem.setTitle(mContext.getString(R.string.song));
                    modeItems.add(bugsModeItem);
                }
                // Sort is removed, so both album requests go out without it. They keep page 1,
                // size 5 and device_id.
                query.remove("sort");

                query.put("filter", "RELEASE");
                Call<BugsAlbumListData> oAlbumRequest = service.requestArtistAlbumInfo(
                        headerMap, mArtistItem.getArtist_id(), query);
                BugsAlbumListData oAlbumResponse = oAlbumRequest.execute().body();
                // Released albums are added whenever a body arrives, even an empty list, and get
                // no title here. Compilations need a non-empty list.
                if (oAlbumResponse != null) {
                    BugsModeItem modeItem = new BugsModeItem(oAlbumResponse);
                    modeItem.setOrientation(RecyclerView.HORIZONTAL);
                    modeItems.add(modeItem);
                }

                // Only the filter changes for the compilation request.
                query.put("filter", "JOINCOMPIL");
                Call<BugsAlbumListData> oAlbumRequest2 = service.requestArtistAlbumInfo(
                        headerMap, mArtistItem.getArtist_id(), query);
                BugsAlbumListData oAlbumResponse2 = oAlbumRequest2.execute().body();
                if (oAlbumResponse2 != null) {
                    if(oAlbumResponse2.getList() != null && oAlbumResponse2.getList().size() != 0) {
                        BugsModeItem modeItem = new BugsModeItem(oAlbumResponse2);
                        modeItem.setOrientation(RecyclerView.HORIZONTAL);
                        modeItem.setTitle(mContext.getString(R.string.bugs_my_join_album));
                        modeItems.add(modeItem);
                    }
                }

            } catch (IOException e) {
                // An IOException on any request skips the requests after it but keeps the sections
                // already added. For example, a failed album request leaves only the track
                // section.
                e.printStackTrace();
            }
            // The result is never null, so onPostExecute can call size on it directly.
            return modeItems;

        }

        @Override
        protected void onPostExecute(ArrayList<BugsModeItem> modeItems) {
            super.onPostExecute(modeItems);
            mTask = null;
            // An empty result leaves the adapter as it was, but the progress bar is still hidden
            // below.
            if(modeItems.size() > 0) {
                mAdapter.setData(modeItems);
                initUiUpdate();
            }
            mPbLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Positions follow the order doInBackground adds sections: 0 is tracks (ALL), 1 is released
     * albums (RELEASE), 2 is compilations (JOINCOMPIL).
     */
    BugsModeAdapter.onItemGroupClickListener listener = new BugsModeAdapter.onItemGroupClickListener() {
        @Override
        public void onItemClick(int position) {
            String filter;
            switch (position) {
                case 1:
                    filter = "RELEASE";
                    break;
                case 2:
                    filter = "JOINCOMPIL";
                    break;
                default:
                    filter = "ALL";
                    break;
            }
            Intent intent = new Intent(mContext, BugsViewAllActivity.class);
            // The keys "type", "FILTER" and "bugs_data" match the ones
            // BugsArtistInfoViewAllFragment reads from its arguments. The whole artist is passed
            // so that screen can take its id.
            intent.putExtra("type", mAdapter.getItem(position).getModelType());
            intent.putExtra("bugs_type", "artist.info");
            intent.putExtra("bugs_data", mArtistItem);
            intent.putExtra("FILTER", filter);
            mContext.startActivity(intent);
        }
    };

}
