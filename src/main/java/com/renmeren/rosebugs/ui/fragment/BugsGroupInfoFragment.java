/*
 * A Bugs group detail screen for an album, a music PD album or a user playlist, chosen by the
 * "TYPE" argument, with the group item itself passed as "DATA". `init` builds the track list, then
 * `getData` loads tracks and `getInfo` reloads the group item, and both funnel into
 * `initUiUpdate`, which fills the header, decides between the play controls and the
 * not-serviceable notice, and refreshes the like count through `setFavInfo`. A broadcast receiver,
 * registered in `onCreate` and removed in `onDestroy`, opens the track option screen, closes the
 * screen when its playlist is deleted, and drops deleted tracks. Only playlists page further
 * through `pagingMore`.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsAdhoc_attr;
import com.renmeren.rosebugs.data.BugsAlbumData;
import com.renmeren.rosebugs.data.BugsImageData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.BugsMusicPdEsalbumData;
import com.renmeren.rosebugs.data.BugsMyAlbumData;
import com.renmeren.rosebugs.data.BugsStreamRightData;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsCall;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.RoseMemberCall;
import com.renmeren.rosebugs.network.data.BugsAlbumInfoData;
import com.renmeren.rosebugs.network.data.BugsAlbumListData;
import com.renmeren.rosebugs.network.data.BugsMusicPdEsAlbumInfoData;
import com.renmeren.rosebugs.network.data.BugsMusicPdListData;
import com.renmeren.rosebugs.network.data.BugsMyAlbumInfoData;
import com.renmeren.rosebugs.network.data.BugsPlaylistData;
import com.renmeren.rosebugs.network.data.BugsTrackListData;
import com.renmeren.rosebugs.network.rosemember.RoseRatingResponse;
import com.renmeren.rosebugs.ui.activity.MusicGroupOptionActivity;
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.ui.adapter.BugsListItemAdapter;
import com.renmeren.rosebugs.ui.base.GroupFragment;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class BugsGroupInfoFragment extends GroupFragment {
    /**
     * Id of the shown group, taken from whichever item matches the type; it stays empty when the
     * item is missing, and `getData` then sends no request.
     */
    private String mGroupId;
    private BugsModeItem.TYPE mGroupType;
    private String title;
    private BugsAlbumData mAlbumItem;
    private BugsMusicPdEsalbumData mMusicPdItem;
    /**
     * Only one of the three group items is set, matching `mGroupType`; `getInfo` later replaces it
     * with the server's copy.
     */
    private BugsMyAlbumData mPlaylistItem;
    /**
     * Most recent track response, kept so `isServiceYn` can inspect the streaming rights of the
     * loaded tracks.
     */
    private BugsModeItem mTrackItem;

    private BugsListItemAdapter mAdapter;
    /**
     * True only for playlists and handed to the adapter in `init`.
     */
    private boolean mIsUserMode = false;

    /**
     * Reads the group type first because it decides which parcelable class "DATA" is read as and
     * which id getter applies. The receiver is registered here, so every created instance must
     * reach `onDestroy` to unregister it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupType = (BugsModeItem.TYPE) getArguments().getSerializable("TYPE");
        switch (mGroupType) {
            case ALBUM:
                mAlbumItem = getArguments().getParcelable("DATA");
                title = mAlbumItem.getTitle();
                mGroupId = mAlbumItem != null ? mAlbumItem.getAlbum_id() : "";
                break;
            case MUSIC_PD:
                mMusicPdItem = getArguments().getParcelable("DATA");
                title = mMusicPdItem.getTitle();
                mGroupId = mMusicPdItem != null ? mMusicPdItem.getEs_album_id() : "";
                break;
            case PLAYLIST:
                mPlaylistItem = getArguments().getParcelable("DATA");
                title = mPlaylistItem.getTitle();
                mGroupId = mPlaylistItem != null ? mPlaylistItem.getPlaylist_id() : "";
                // Playlists are the only type that switches the adapter into user mode.
                mIsUserMode = true;
                break;
            default:
                break;
        }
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
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_DELETE");
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_TRACK_DELETE");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    /**
     * Views and adapter must be wired before `getData` runs, because it reads the next page from
     * the adapter and toggles the loading spinner. Tracks and group info are then requested side
     * by side, and each response reruns `initUiUpdate` independently.
     */
    @Override
    protected void init() {
        super.init();
        mIvBg = mView.findViewById(R.id.iv_background_bg);
        mIvThumbnail = mView.findViewById(R.id.cus_thumbnail);
        mIvThumbnail.updateView(mGroupType ,mGroupId);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new BugsListItemAdapter(mContext,listener, mRv);
        mAdapter.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter.setGroupId(mGroupId);
        mAdapter.setUserMode(mIsUserMode);
        mRv.setAdapter(mAdapter);
        setGroupMore();
        getData();
        getInfo();
    }

    /**
     * Album and music PD tracks arrive in one request, so only playlists fetch further pages when
     * the list asks for more.
     */
    @Override
    public void pagingMore() {
        if(mGroupType.equals(BugsModeItem.TYPE.PLAYLIST)){
            getData();
        }
    }

    /**
     * Item clicks are ignored on this screen.
     */
    BugsListItemAdapter.onItemClickListener listener = position -> {

    };

    /**
     * One receiver handles three app-wide actions; the two delete actions act only when their
     * "Value" extra equals this screen's group id.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION":{
                    // Only the resumed screen reacts, so a key press is not handled by screens
                    // hidden behind it.
                    if(!mIsResume) return;
                    BugsModeItem tempItem = mAdapter.getItem();
                    if(tempItem != null && tempItem.getModelType() == BugsModeItem.TYPE.TRACK && tempItem.getFocusPosition() >= 0 ) {
                        // The focused track is handed to the option activity through a file named
                        // after the current time in milliseconds rather than inside the intent;
                        // the activity receives only that name and the focus position.
                        String path = String.valueOf(System.currentTimeMillis());
                        Utils.makeFileCheck(path);
                        if(Utils.writeMusicDataFile(path, tempItem)) {
                            Intent option = new Intent(mContext, MusicTrackOptionActivity.class);
                            option.putExtra("menu_queue_from_end", true);
                            option.putExtra("position", tempItem.getFocusPosition());
                            option.putExtra("bugs.track.path", path);
                            mContext.startActivity(option);
                        }
                    }
                }
                break;
                case "com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_DELETE":{
                    String id = intent.getStringExtra("Value");
                    if (id != null && id.equals(mGroupId)){
                        // The playlist shown here was deleted, so the hosting activity is closed.
                        getActivity().finish();
                    }
                }
                break;
                case "com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_TRACK_DELETE": {
                    String id = intent.getStringExtra("Value");
                    if(id != null && id.equals(mGroupId)) {
                        // The default of -1 fails the `>= 0` check, so a missing position removes
                        // nothing. With 10 items, position 9 is removed and position 10 is
                        // ignored.
                        int position = intent.getIntExtra("position", -1);
                        if(mAdapter.getItemCount() > position && position >= 0) {
                            mAdapter.getItem().getTrack().getList().remove(position);
                            // The whole list is redrawn because removing a row shifts every later
                            // position.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Chooses the header image for the current type, toggles the controls by streaming
     * availability, sets the title and thumbnail, and then refreshes the like count. It can run
     * several times per screen, once for each track or info response.
     */
    private void initUiUpdate(){
        String url = null;
        BugsImageData imageData;
        switch (mGroupType) {
            case ALBUM:
                if (mAlbumItem != null && mAlbumItem.getImageData() != null) {
                    imageData = mAlbumItem.getImageData();
                    imageData.getHighSmallSize();
                    // The big-size image is the one used for the header background and thumbnail.
                    url = imageData.getBigSize();
                }
                break;
            case MUSIC_PD:
                if (mMusicPdItem != null && mMusicPdItem.getImage() != null) {
                    imageData = mMusicPdItem.getImage();
                    imageData.getHighSmallSize();
                    url = imageData.getBigSize();
                }
                break;
            case PLAYLIST:
                if (mPlaylistItem != null && mPlaylistItem.getImage() != null) {
                    imageData = mPlaylistItem.getImage();
                    if(imageData != null) {
                        imageData.getHighSmallSize();
                        url = imageData.getBigSize();
                    } else {
                        ((TextView) mView.findViewById(R.id.tv_header)).setText(title);
                        mIvThumbnail.loadImage("");
                        mRlMore.setVisibility(View.GONE);
                        mIvAllPlay.setVisibility(View.GONE);
                        mIvShufflePlay.setVisibility(View.GONE);
                        mIvThumbnail.visibleFavorite(View.GONE);
                        return;
                    }
                }
                break;
        }

        // A serviceable group shows the more and play controls. Otherwise the notice replaces
        // them, so an album whose tracks cannot stream offers no play buttons.
        if(isServiceYn()){
            mLlServiceYn.setVisibility(View.GONE);
            setGroupMore();
        }else{
            mLlServiceYn.setVisibility(View.VISIBLE);
            mRlMore.setVisibility(View.GONE);
            mIvAllPlay.setVisibility(View.GONE);
            mIvShufflePlay.setVisibility(View.GONE);
        }

        ((TextView) mView.findViewById(R.id.tv_header)).setText(title);
        mIvThumbnail.loadImage(url);
        setFavInfo();
    }


    /**
     * Asks the rose member service for the group's rating, using the same id and type chosen in
     * `onCreate`. Returns early without a context, which protects callbacks that arrive after
     * detach.
     */
    private void setFavInfo(){
        if (mContext == null) return;
        String id = "";
        BugsModeItem.TYPE type = null;

        switch (mGroupType) {
            case ALBUM:
                id = mAlbumItem.getAlbum_id();
                type = BugsModeItem.TYPE.ALBUM;
                break;
            case MUSIC_PD:
                id = mMusicPdItem.getEs_album_id();
                type = BugsModeItem.TYPE.MUSIC_PD;
                break;
            case PLAYLIST:
                id = mPlaylistItem.getPlaylist_id();
                type = BugsModeItem.TYPE.PLAYLIST;
                break;
        }
        RoseMemberCall.getRoseFavGroup(mContext, type, id, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response<?> result) {
                RoseRatingResponse res = (RoseRatingResponse) result.body();
                if(res != null) {
                    if(res.contents != null){
                        if(res.contents.size() != 0) {
                            //rose bigdata call api 에서 좋아요 갯수를 내려줌
                            int star = res.contents.get(0).star;

                            switch (mGroupType) {
                                case ALBUM:
                                    mAlbumItem.setFavCnt(star);
                                    // The item is wrapped as a one-element list of the matching
                                    // type, because the one-argument `setFavInfo` overload takes a
                                    // `BugsModeItem` rather than the bare item.
                                    BugsModeItem album = new BugsModeItem();
                                    album.setAlbum(new BugsAlbumListData());
                                    album.getAlbum().setList(new ArrayList());
                                    album.getAlbum().getList().add(mAlbumItem);
                                    album.setModelType(BugsModeItem.TYPE.ALBUM);
                                    setFavInfo(album);
                                    break;
                                case MUSIC_PD:
                                    mMusicPdItem.setFavCnt(star);
                                    BugsModeItem music = new BugsModeItem();
                                    music.setMusicpd(new BugsMusicPdListData());
                                    music.getMusicpd().setList(new ArrayList<BugsMusicPdEsalbumData>());
                                    music.getMusicpd().getList().add(mMusicPdItem);
                                    music.setModelType(BugsModeItem.TYPE.MUSIC_PD);
                                    setFavInfo(music);
                                    break;
                                case PLAYLIST:
                                    mPlaylistItem.setFavCnt(star);
                                    BugsModeItem playlist = new BugsModeItem();
                                    playlist.setPlaylist(new BugsPlaylistData());
                                    playlist.getPlaylist().setList(new ArrayList<BugsMyAlbumData>());
                                    playlist.getPlaylist().getList().add(mPlaylistItem);
                                    playlist.setModelType(BugsModeItem.TYPE.PLAYLIST);
                                    setFavInfo(playlist);
                                    break;
                            }

                        }
                    }
                }
            }

            // A failed rating call leaves the like count unchanged.
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Decides whether the group can be played. Only albums can come out as not serviceable.
     * Missing or empty track data counts as serviceable, so the notice stays hidden until tracks
     * arrive, and a single track with streaming `service_yn` set is enough. The method returns
     * false only for a loaded, non-empty album list in which no track allows streaming: for three
     * tracks that all have `service_yn` false, the loop finishes and the play buttons are hidden.
     */
    private boolean isServiceYn(){
        if(!mGroupType.equals(BugsModeItem.TYPE.ALBUM)){
            return true;
        }
        if(mTrackItem != null){
            if(mTrackItem.getTrack() != null){
                if(mTrackItem.getTrack().getList() != null){
                    if(mTrackItem.getTrack().getList().size() != 0){
                        for (BugsTrackData item: mTrackItem.getTrack().getList()) {
                            if(item != null && item.getRights() != null){
                                BugsStreamRightData rightItem = item.getRights();

                                if(rightItem != null){
                                    if(rightItem.getStreaming() != null){
                                        if(rightItem.getStreaming().isService_yn()){
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        return true;
                    }
                }else{
                    return true;
                }
            }else{
                return true;
            }
        }else{
            return true;
        }

        return false;
    }

    /**
     * The base class handles the click first; the actions below need loaded tracks and otherwise
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(mAdapter.getItem() == null || mAdapter.getItem().getTrack() == null){
            return;
        }
        if(v.getId() == R.id.rl_more){
            // The whole loaded track list is written to a time-named file, and the group option
            // activity receives its name, the group type and the id.
            BugsModeItem tempItem = new BugsModeItem(new BugsTrackListData(mAdapter.getItem().getTrack().getList()));
            String path = String.valueOf(System.currentTimeMillis());
            Utils.makeFileCheck(path);
            if (Utils.writeMusicDataFile(path, tempItem)) {
                    Intent option = new Intent(mContext, MusicGroupOptionActivity.class);
                    option.putExtra("type", mGroupType);
                    option.putExtra("bugs.group.id", mGroupId);
                    option.putExtra("bugs.track.path", path);
                    mContext.startActivity(option);
            }
        }else if(v.getId() == R.id.iv_play){
            // Play and shuffle differ only in the fifth argument, 0 here and 1 for shuffle, and
            // both pass the full list starting at index 0 with the adapter's item count.
            Utils.sendTracksPlay(mContext, mAdapter.getItem().getTrack().getList(), 0, mAdapter.getItemCount(), 0, 15);
        }else if(v.getId() == R.id.iv_play_shuffle){
            Utils.sendTracksPlay(mContext, mAdapter.getItem().getTrack().getList(), 0, mAdapter.getItemCount(), 1, 15);
        }
    }

    /**
     * Switching fragments needs no action on this screen.
     */
    @Override
    public void onChangeFragment() {

    }


    /**
     * Loads one page of tracks for the group. The visible spinner serves as the in-flight flag,
     * and a next page of 0 from the adapter means there is nothing more to fetch, so repeated
     * `pagingMore` calls send no duplicate requests.
     */
    private void getData(){
        int page = mAdapter.getNextPage();
        if(!(mPbLoading.getVisibility() == View.VISIBLE) && page != 0) {
            BugsAPI.Client apiService;
            Call<BugsTrackListData> call = null;
            HashMap<String, String> headerMap;
            HashMap<String, String> params = new HashMap<>();

            apiService = BugsServiceGenerator.createService(BugsAPI.Client.class);
            // The Bugs header map and the device id go with every request; only the playlist
            // request also carries the page number, in `params`.
            headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");
            params.put("device_id", Utils.getDeviceID(mContext));
            params.put("page", Integer.toString(page));

            // Shown before the request is built, and hidden again in every callback below, so the
            // next `getData` is not blocked forever.
            mPbLoading.setVisibility(View.VISIBLE);
            switch (mGroupType) {
                case ALBUM:
                    call = apiService.requestAlbumTrackList(headerMap,mGroupId,Utils.getDeviceID(mContext));
                    break;
                case MUSIC_PD:
                    call = apiService.requestMusicPdTrackList(headerMap,mGroupId,Utils.getDeviceID(mContext));
                    break;
                case PLAYLIST:
                    call = apiService.requestMyAlbumPdTrackList(headerMap,mGroupId,params);
                    break;
            }
            // No request is sent when the group id is empty.
            if(call != null && mGroupId.length() != 0) {
                try {
                    BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                        @Override
                        public void onResponse(Response result) {
                            BugsTrackListData res = (BugsTrackListData) result.body();
                            if (res != null) {
                                // Each response replaces `mTrackItem` and is handed to the
                                // adapter, which tracks the next page; the header is refreshed
                                // afterwards so the service check sees the new tracks.
                                mTrackItem = new BugsModeItem(res);
                                mAdapter.setData(mTrackItem);
                                initUiUpdate();
                            }
                            mPbLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onTotalError(int state, String msg) {
                            mPbLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            mPbLoading.setVisibility(View.GONE);
                        }
                    }));
                } catch (NullPointerException e) {
                }
            }
        }
    }

    /**
     * Reloads the group item from the server by type and id, replaces the stored item, and reruns
     * `initUiUpdate` so the header uses the fresh title and image.
     */
    private void getInfo(){
        new BugsCall().getInfo(mContext, mGroupType, mGroupId, new BugsCall.onCallListener() {
            @Override
            public void onSuccess(Response result) {
                switch (mGroupType) {
                    case ALBUM:
                        BugsAlbumInfoData albumInfo = (BugsAlbumInfoData) result.body();
                        BugsAlbumData album = albumInfo.getResult();
                        if(album != null){
                            mAlbumItem = album;
                            initUiUpdate();

                            BugsAdhoc_attr adhocAttr = albumInfo.getResult().getAdhoc_attr();
                            // For albums and music PD albums, the favorite state comes from the
                            // `likes_yn` flag in the item's `adhoc_attr`.
                            mIvThumbnail.updateFavorite(adhocAttr.isLikes_yn());
                        }
                        break;
                    case MUSIC_PD:
                        BugsMusicPdEsAlbumInfoData musicPdInfo = (BugsMusicPdEsAlbumInfoData) result.body();
                        BugsMusicPdEsalbumData musicPd = musicPdInfo.getResult();
                        if(musicPd != null){
                            mMusicPdItem = musicPd;
                            initUiUpdate();

                            BugsAdhoc_attr adhocAttr = musicPdInfo.getResult().getAdhoc_attr();
                            mIvThumbnail.updateFavorite(adhocAttr.isLikes_yn());
                        }
                        break;
                    case PLAYLIST:
                        BugsMyAlbumInfoData playlistInfo = (BugsMyAlbumInfoData) result.body();
                        BugsMyAlbumData playlist = playlistInfo.getResult();
                        // The playlist branch refreshes only the item and the header; it sets no
                        // favorite state.
                        if(playlist != null){
                            mPlaylistItem = playlist;
                            initUiUpdate();
                        }
                        break;
                }
            }

            // An info failure keeps the item passed in through the arguments.
            @Override
            public void onFail() {

            }
        });
    }
}
