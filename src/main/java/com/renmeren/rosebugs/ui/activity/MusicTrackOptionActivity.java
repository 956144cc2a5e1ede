/*
 * Shows an options popup for one track picked from a track list stored in a file, and acts on the
 * chosen entry. onCreate reads the intent extras and the file, then getInfo asks the server for
 * the track's current like state; whether that request succeeds or fails, setOptMenuStr builds the
 * menu rows into mMenuArr. The inner adapter shares that list, draws it and marks row mIndex.
 * Tapping a row only moves mIndex. The confirm button maps that row's code to a play request, a
 * playlist add, a like toggle or a playlist-track deletion, and most paths then close the
 * activity.
 */
package com.renmeren.rosebugs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.common.FastScrollRecyclerView;
import com.renmeren.rosebugs.common.SelectPopupItem;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.data.BugsTrackMvsData;
import com.renmeren.rosebugs.network.BugsCall;
import com.renmeren.rosebugs.network.BugsCallKt;
import com.renmeren.rosebugs.network.data.BugsTrackInfoData;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.ArrayList;

import retrofit2.Response;

public class MusicTrackOptionActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MusicTrackOptionActivity";
    /**
     * Row of mMenuArr currently chosen; it starts at 0, so the first row is preselected. The row
     * click handler sets it to the adapter position, which RecyclerView reports as -1 when the row
     * has no position.
     */
    protected int mIndex = 0;
    protected BugsModeItem mModeItem = null;
    /**
     * Menu rows; the adapter holds this same list object, so setOptMenuStr refills it in place and
     * only needs to notify the adapter.
     */
    protected ArrayList<SelectPopupItem> mMenuArr = new ArrayList<>();


    private RecyclerView mRvList;
    private MusicSelectAdapter mAdapter;
    /**
     * Replaced in onCreate by the track list read from the file; mSelectPosition indexes into it.
     */
    private ArrayList<BugsTrackData> mTrackArr = new ArrayList<>();

    public ProgressBar mPbLoading;

    /**
     * Intent extra key; when true the menu also offers the three queue actions that send the whole
     * track list.
     */
    public static final String MENU_QUEUE_FROM_END = "menu_queue_from_end";

    /**
     * Key for the selected track index, read from the starting intent and sent again in the
     * deletion broadcast.
     */
    public static final String POSITION = "position";
    private boolean mIsFavorite;

    /**
     * Set only through onRequestLoading; while true, getInfo and onMusicAddToFavorite send
     * nothing.
     */
    private boolean mNetworkRequesting = false;

    // Queue Add 구분.
    protected final int MUSIC_QUEUE_LAST_ADD = 0;
    /**
     * Codes 0 to 6 equal the position of their label in R.array.one_song_more, since setOptMenuStr
     * uses the loop index as both.
     */
    protected final int MUSIC_QUEUE_CLEAN_ADD = 1;
    protected final int MUSIC_QUEUE_DIRECT_ADD = 2;
    protected final int MUSIC_QUEUE_NEXT_ADD = 3;
    protected final int MUSIC_QUEUE_ADD_QUEUE_FROM_END = 4;
    protected final int MUSIC_QUEUE_CLEAN_ADD_QUEUE_FROM_END = 5;
    protected final int MUSIC_QUEUE_NEXT_ADD_QUEUE_FROM_END = 6;

    /**
     * Codes 10 to 12 are handled in onClick before any play request is built and never reach
     * sendTracksPlay.
     */
    protected final int MUSIC_ADD_TO_FAVORITE = 10;
    protected final int MUSIC_ADD_TO_PLAYLIST = 11;
    protected final int MUSIC_PLAYLIST_TRACK_DELETE = 12;

    private boolean isQueueFromEndMenuVisible = false;
    private String mGroupId;
    private boolean mIsUserMode;
    private int mSelectPosition;
    private String mTrackId;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 필터 설정이 없으면 종료하자.
        if (getIntent() == null) {
            finish();
            return;
        }
        String bugsTrack = getIntent().getStringExtra("bugs.track.path");
        mGroupId = getIntent().getStringExtra("bugs.group.id");
        mIsUserMode = getIntent().getBooleanExtra("isUserMode", false);
        // Index into the file's track list; defaults to 0, the first track.
        mSelectPosition = getIntent().getIntExtra(POSITION, 0);
        isQueueFromEndMenuVisible = getIntent().getBooleanExtra(MENU_QUEUE_FROM_END, false);

        // The path names a file holding a serialized BugsModeItem; if reading it yields null the
        // activity closes before any layout is set.
        mModeItem = Utils.readTextFile(bugsTrack,null,BugsModeItem.class);
        if (mModeItem == null) {
            finish();
            return;
        }

        mTrackArr = mModeItem.getTrack().getList();

        // mSelectPosition must index an existing track, or get() throws; the like flag read here
        // is only a start value that getInfo may replace.
        mIsFavorite = mModeItem.getTrack().getList().get(mSelectPosition).getAdhoc_attr().isLikes_yn();
        mTrackId = mModeItem.getTrack().getList().get(mSelectPosition).getTrack_id();

        setContentView(R.layout.activity_listview_select);
        // 로딩처리
        mPbLoading = findViewById(R.id.pb_loading);

        // 타이틀 셋팅
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.option));

        TextView tvApply = findViewById(R.id.tv_apply_btn);
        TextView tvCancel = findViewById(R.id.tv_cancel_btn);
        ImageView ivClose = findViewById(R.id.iv_popup_close);

        tvApply.setText(R.string.confirm);
        tvCancel.setText(R.string.close);

        tvApply.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // getInfo only starts the request; the menu stays empty, with the progress bar shown,
        // until its callback runs setOptMenuStr, which relies on the adapter that initList
        // creates.
        getInfo();

        initList();

    }

    /**
     * Rebuilds the rows from R.array.one_song_more and hides the progress bar. With the
     * queue-from-end menus hidden, five passes give labels 0 to 3 with codes 0 to 3, then label 7,
     * whose code is first set to MUSIC_ADD_TO_FAVORITE and then replaced by MUSIC_ADD_TO_PLAYLIST
     * on the last pass. With them shown, eight passes give labels 0 to 6 with codes 0 to 6, then
     * label 7 with MUSIC_ADD_TO_PLAYLIST. The array needs at least eight entries.
     */
    public void setOptMenuStr(){
        mMenuArr.clear();
        mPbLoading.setVisibility(View.GONE);

        String[] titles = getResources().getStringArray(R.array.one_song_more);

        int menuCount = isQueueFromEndMenuVisible? 8 : 5;
        int menuQueueFromEndIdx = 0;
        if(isQueueFromEndMenuVisible) {
            menuQueueFromEndIdx = 6;
        }
        else {
            menuQueueFromEndIdx = 3;
        }

        for (int i = 0; i < menuCount; i++) {
            int stringIndex;
            int menuIndex;

            // Entries past the queue menus use the last label of the string array.
            if(i > menuQueueFromEndIdx) {
                stringIndex = 7;
                menuIndex = MUSIC_ADD_TO_FAVORITE;
            } else {
                stringIndex = i;
                menuIndex = i;
            }

            if(i == menuCount-1) {
                menuIndex = MUSIC_ADD_TO_PLAYLIST;
            }

            // Blank labels are dropped, so a row's index in mMenuArr can differ from its code;
            // onClick reads the code, not the index.
            if (!titles[stringIndex].isEmpty())
                mMenuArr.add(new SelectPopupItem(titles[stringIndex], menuIndex));
        }
        // In user mode the deletion row is appended last, with code 12.
        if (mIsUserMode) mMenuArr.add(new SelectPopupItem(mContext.getString(R.string.track_delete), MUSIC_PLAYLIST_TRACK_DELETE));
        mAdapter.notifyDataSetChanged();
    }

    private void initList() {
        mRvList = findViewById(R.id.rv_select_content_list);
        ((FastScrollRecyclerView) mRvList).setFlingScrollMove(false);
        mRvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MusicSelectAdapter(this);
        mAdapter.setData(mMenuArr);
        mRvList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Labeled block: break apply jumps straight to finish(), so an invalid selection just
        // closes the popup. The cancel and close views skip the block and also reach finish().
        apply:
        if (v.getId() == R.id.tv_apply_btn) {
                // The menu is empty until the track info request answers.
                if (mIndex == -1 || mIndex >= mMenuArr.size()) {
                    break apply;
                }

                int menuIndex = mMenuArr.get(mIndex).getMenuIndex();

                // Code 0 is not listed in the switch and keeps this value.
                int playType = 13;
                ArrayList<BugsTrackData> list = new ArrayList<>();
                // Play codes map as follows: 1 and 5 give 12, 2 and 4 give 15, and 3 and 6 give
                // 16. The other listed cases act and return, so they skip the final finish()
                // unless they call it themselves.
                switch (menuIndex) {
                    case MUSIC_QUEUE_CLEAN_ADD:
                    case MUSIC_QUEUE_CLEAN_ADD_QUEUE_FROM_END:
                        playType = 12;
                        break;
                    case MUSIC_QUEUE_DIRECT_ADD:
                    case MUSIC_QUEUE_ADD_QUEUE_FROM_END:
                        playType = 15;
                        break;
                    case MUSIC_QUEUE_NEXT_ADD:
                    case MUSIC_QUEUE_NEXT_ADD_QUEUE_FROM_END:
                        playType = 16;
                        break;
                    case MUSIC_ADD_TO_PLAYLIST:
                        ArrayList<BugsTrackData> tracks = new ArrayList<>();
                        tracks.add(mTrackArr.get(mSelectPosition));
                        UtilsKt.Companion.checkPlaylistAdd(mContext, tracks, new UtilsKt.Companion.OnListener() {
                            @Override
                            public void onFinish() {
                                finish();
                            }
                        });
                        // finish() runs from the listener, once checkPlaylistAdd reports it is
                        // done.
                        return;
                    case MUSIC_ADD_TO_FAVORITE:
                        // The like request is only sent; finish() follows at once without waiting
                        // for its reply.
                        onMusicAddToFavorite();
                        finish();
                        return;
                    case MUSIC_PLAYLIST_TRACK_DELETE:
                        // Closing is left to the request callbacks, so the popup stays open while
                        // the deletion runs.
                        deletePlaylistTrack();
                        return;
                }
                // The from-end codes send the whole list and keep mSelectPosition as the start
                // index. With 20 tracks, the 6th selected and code 5, sendTracksPlay gets all 20
                // tracks, position 5, count 20 and type 12.
                if (menuIndex == MUSIC_QUEUE_ADD_QUEUE_FROM_END
                        || menuIndex == MUSIC_QUEUE_CLEAN_ADD_QUEUE_FROM_END
                        || menuIndex == MUSIC_QUEUE_NEXT_ADD_QUEUE_FROM_END) {
                    list.addAll(mTrackArr);
                } else {
                    list.add(mTrackArr.get(mSelectPosition));
                    // The list holds one track, so the start index must be 0: code 2 sends that
                    // single track at position 0 with type 15.
                    mSelectPosition = 0;
                }
                Utils.sendTracksPlay(mContext, list, mSelectPosition, list.size(), -1, playType);
        }
        finish();
    }

    /**
     * Removes the selected track from playlist mGroupId by its playlist_track_id. An out-of-range
     * position or a track without list attributes returns without closing the popup.
     */
    private void deletePlaylistTrack() {
        if (mTrackArr.size() <= mSelectPosition || mSelectPosition < 0) return;
        BugsTrackData track = mTrackArr.get(mSelectPosition);
        if (track == null || track.getList_attr() == null) return;

        mPbLoading.setVisibility(View.VISIBLE);

        ArrayList<Integer> list = new ArrayList<>();
        list.add(track.getList_attr().getPlaylist_track_id());

        BugsCallKt.INSTANCE.deletePlaylistTrack(
                mContext,
                mGroupId,
                list,
                new BugsCallKt.OnCallListener() {
                    @Override
                    public void onSuccess(Response<?> response) {

                        // On success two broadcasts go out: a sync request of type 7 naming the
                        // app, playlist and track, and a deletion notice carrying the playlist id
                        // and position.
                        Intent intent = new Intent("com.renmeren.common.ROSE_SYNC_SINGLE");
                        intent.putExtra("sync_type", 7);
                        intent.putExtra("sync_app_type", ControlConst.PLAY_TYPE.BUGS.toString());
                        intent.putExtra("app_playlist_id", mGroupId);
                        intent.putExtra("track_id", track.getTrack_id());
                        mContext.sendBroadcast(intent);
                        mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_TRACK_DELETE").putExtra("Value", mGroupId).putExtra(POSITION, mSelectPosition));
                        Utils.showToast(mContext,R.string.success_remove_from_playlist);
                        mPbLoading.setVisibility(View.GONE);
                        finish();
                    }

                    @Override
                    public void onFail() {
                        mPbLoading.setVisibility(View.GONE);
                        finish();
                    }
                }
        );
    }

    /**
     * Fetches the selected track's info to refresh mIsFavorite; success and failure both end in
     * setOptMenuStr, which also hides the progress bar. Without a track id, or while a request is
     * marked running, nothing is sent.
     */
    void getInfo() {
        if(mNetworkRequesting || mTrackId == null) {
            return;
        }
        mPbLoading.setVisibility(View.VISIBLE);
        new BugsCall().getInfo(mContext, BugsModeItem.TYPE.TRACK, mTrackId, new BugsCall.onCallListener() {
            @Override
            public void onSuccess(Response response) {
                // The body is cast to BugsTrackInfoData, and its result must carry adhoc
                // attributes.
                BugsTrackInfoData trackInfo = (BugsTrackInfoData) response.body();
                BugsTrackMvsData data = trackInfo.getResult();

                mIsFavorite = data.getAdhoc_attr().isLikes_yn();
                setOptMenuStr();
            }

            @Override
            public void onFail() {
                setOptMenuStr();
            }
        });
    }

    /**
     * Only marks a request as running and shows the progress bar; nothing is sent here. The flag
     * blocks getInfo and onMusicAddToFavorite until onRequestLoading(false).
     */
    public void onMusicDeleteToPlaylist(){
        // 북스 플레이리스트 삭제.
        onRequestLoading(true);
    }

    private void onMusicAddToFavorite() {
        if(mNetworkRequesting) {
            return;
        }

        // Requests the opposite of the current like state, so it acts as a toggle; the callbacks
        // leave mIsFavorite unchanged.
        new BugsCall().setModelFav(mContext, BugsModeItem.TYPE.TRACK, mTrackId, !mIsFavorite, new BugsCall.onCallListener() {
            @Override
            public void onSuccess(Response response) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Keeps the busy flag and the progress bar in step.
     */
    protected void onRequestLoading(boolean isLoading) {
        if (isLoading) {
            mNetworkRequesting = true;
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mNetworkRequesting = false;
            mPbLoading.setVisibility(View.GONE);
        }
    }

    private void onMusicAddToPlaylist() {
    }

    /**
     * An inner, non-static class, so it reads and writes the activity's mIndex to mark the chosen
     * row.
     */
    public class MusicSelectAdapter extends RecyclerView.Adapter<MusicSelectAdapter.ViewHolder> {

        private ArrayList<SelectPopupItem> mArr;
        private Context mContext;

        public MusicSelectAdapter(Context context) {
            mContext = context;
        }

        @Override
        public MusicSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_listview_item, parent, false);
            return new MusicSelectAdapter.ViewHolder(view);
        }

        /**
         * Keeps the given list by reference, so later changes to it show after a notify.
         */
        public void setData(ArrayList<SelectPopupItem> mArr) {
            this.mArr = mArr;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return (mArr != null) ? mArr.size() : 0;
        }

        @Override
        public void onBindViewHolder(MusicSelectAdapter.ViewHolder holder, int position) {

            SelectPopupItem item = mArr.get(position);

            // The chosen row gets the main colour, a selected icon and focus; other rows are reset
            // to white because views are recycled.
            if (mIndex == position) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.ivSelect.setSelected(true);
                holder.itemView.requestFocus();
            } else {
                holder.tvTitle.setTextColor(Color.WHITE);
                holder.ivSelect.setSelected(false);
            }
            holder.tvTitle.setText(item.getTitle());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView ivSelect;
            public TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                ivSelect = itemView.findViewById(R.id.iv_select);
                tvTitle = itemView.findViewById(R.id.tv_title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the choice to this row and redraws every row so the old highlight
                        // clears.
                        mIndex = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
