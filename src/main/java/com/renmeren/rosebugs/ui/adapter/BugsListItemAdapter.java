/*
 * Shows one paged BugsModeItem (tracks, albums, music videos, MusicPD lists, playlists or artists)
 * as RecyclerView rows, and turns row clicks into playback or a detail screen. setData stores the
 * first page or appends later pages to the held item, and getNextPage reads the pager of whichever
 * list matches the item's model type. getItemViewType and onCreateViewHolder pick a row layout
 * from the model type, the orientation and the view-all flag. The holders then read their row from
 * mItem by position and bind text and images through Glide. Orientation and view-all mode are read
 * when holders are created, so set them before the list is laid out.
 */
package com.renmeren.rosebugs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsAlbumData;
import com.renmeren.rosebugs.data.BugsArtistData;
import com.renmeren.rosebugs.data.BugsImageData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.BugsMusicPdEsalbumData;
import com.renmeren.rosebugs.data.BugsMvData;
import com.renmeren.rosebugs.data.BugsMyAlbumData;
import com.renmeren.rosebugs.data.BugsStreamRightData;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.utils.Utils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Every list lookup goes through mItem and switches on its model type, so the held item must carry
 * a non-null sub-list for that type before any row is bound.
 */
public class BugsListItemAdapter extends RecyclerView.Adapter {
    /**
     * Orientation code given to artist holders; getImage treats it like a plain vertical or
     * horizontal list.
     */
    public static final int ORIENTATION_DEFAULT = -1;
    protected Context mContext;
    protected RecyclerView mRv;

    /**
     * The single data source for all rows; null means empty, and getItemCount returns 0 for it.
     */
    protected BugsModeItem mItem;

    // HeaderMode
    protected boolean isHeaderMode;
    // SearchMode
    private boolean isSearchMode;

    // ViewAll Mode
    private boolean mIsViewAllMode;

    // 리스트 표시 형태
    private int orientation = LinearLayoutManager.VERTICAL;
    // Grid Default Span Count
    public final static int GRID_SPAN_CNT_DEFAULT = 2;
    // Grid Span Count
    private int mGridSpanCnt = GRID_SPAN_CNT_DEFAULT;
    // Grid 형태
    public final static int ORIENTATION_GRID = 3;
    // 검색 형태
    public final static int ORIENTATION_SEARCH = 4;

    /**
     * View-type codes returned by getItemViewType. In switches on getModelType the case labels
     * name the model enum constants, not these ints, while an assignment such as type = TRACK uses
     * these ints.
     */
    public final int TRACK = 2;
    public final int ARTIST = 3;
    public final int GROUP = 4;
    public final int VERTICAL_GROUP = 5;
    public final int HORIZONTAL_GROUP = 6;
    public final int MV_HORIZONTAL_GROUP = 7;
    public final int GRID_THREE = 8;
    public final int GRID_TWO = 9;
    public final int MV_GRID_TWO = 10;
    /**
     * Passed to MusicTrackOptionActivity as the "bugs.group.id" extra from the more button.
     */
    private String mGroupId;
    private boolean mIsUserMode;

    public BugsListItemAdapter(Context context, RecyclerView rv) {
        mContext = context;
        mRv = rv;
    }

    /**
     * Rows act on clicks only when this listener is non-null, though the click itself is handled
     * by goToClick.
     */
    public BugsListItemAdapter(Context context, onItemClickListener listener, RecyclerView rv) {
        mContext = context;
        mListener = listener;
        mRv = rv;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setUserMode(boolean userMode) {
        this.mIsUserMode = userMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            // 리스트에서 아이템 타입 결정
            case TRACK:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_track_item, parent, false);
                break;
            case ARTIST:
                if (mIsViewAllMode) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_view_all_artist_item, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_artist_item, parent, false);                
                }
                // Artist rows return their own holder type so that they get the artist click
                // handler and circular image binding.
                return new BugsArtistViewHolder(view);
            case HORIZONTAL_GROUP:
            case MV_HORIZONTAL_GROUP:
                if (mIsViewAllMode) {
                    if (viewType == MV_HORIZONTAL_GROUP) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_view_all_video_item, parent, false);
                    } else {
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_view_all_group_item, parent, false);
                    }
                } else {
                    if (viewType == MV_HORIZONTAL_GROUP) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_video_item, parent, false);
                    } else {
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_group_item, parent, false);
                    }
                }
                break;
        }
        // The holder keeps the adapter's orientation as it is at creation time, so a later
        // setOrientation call reaches only holders made afterwards.
        return new BugsViewHolder(view, orientation);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The artist holder must be tested first because it extends BugsViewHolder and would also
        // match the second check.
        if (holder instanceof BugsArtistViewHolder) {
            ((BugsArtistViewHolder) holder).update(mItem.getArtist().getList().get(position));
        } else if (holder instanceof BugsViewHolder) {
            // The position argument is not passed on; each holder looks its row up again through
            // getItemPosition, which shifts by one in header mode.
            switch (mItem.getModelType()) {
                case ALBUM:
                case TRACK:
                case MUSIC_VIDEO:
                case MUSIC_PD:
                case PLAYLIST:
                    ((BugsViewHolder)holder).update(mItem.getModelType());
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any model type not matched below falls back to the horizontal group layout, for example
        // an album in a vertical list.
        int type = HORIZONTAL_GROUP;

        // Track and artist rows get their own layouts only in vertical or search lists; in grid or
        // horizontal lists a track gets the group layout.
        if (orientation == LinearLayoutManager.VERTICAL ||
            orientation == ORIENTATION_SEARCH) {
            switch (mItem.getModelType()) {
                case TRACK:
                    type = TRACK;
                    break;
                case ARTIST:
                    type = ARTIST;
                    break;
            }
        }

        // Applied whatever the orientation: music videos always use the video layout, and artists
        // always use the artist layout.
        switch (mItem.getModelType()){
            case MUSIC_VIDEO:
                type = MV_HORIZONTAL_GROUP;
                break;
            case ARTIST:
                type = ARTIST;
                break;
        }

        return type;
    }

    /**
     * Reads the span count from a GridLayoutManager and maps it to an orientation code. Two spans
     * give 2, any other count gives ORIENTATION_GRID (3), and other layout managers leave the
     * orientation unchanged. Call it before holders are created, since they capture the
     * orientation.
     */
    public void setGridSpanCnt(RecyclerView rv) {
        if (rv.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager)rv.getLayoutManager();
            mGridSpanCnt = grid.getSpanCount();
            switch (mGridSpanCnt) {
                case GRID_SPAN_CNT_DEFAULT:
                    this.orientation = 2; // 2열 그리드
                    break;
                default:
                    this.orientation = ORIENTATION_GRID;
                    break;
            }
        }
    }

    public void setHeaderMode(boolean headerMode) {
        isHeaderMode = headerMode;
    }

    public BugsModeItem getItem() {
        return mItem;
    }

    /**
     * Returns 1 when no data is held yet, 0 when the current pager reports no remaining items, and
     * otherwise the pager's next page. For example, remain_count 0 gives 0, while remain_count 15
     * with next_page 3 gives 3.
     */
    public int getNextPage() {
        int nextPage = 1;
        if (mItem == null)
            return nextPage;

        switch (mItem.getModelType()) {
            case ALBUM:
                if (mItem.getAlbum().getPager().getRemain_count() == 0)
                    nextPage = 0;
                else
                    nextPage = mItem.getAlbum().getPager().getNext_page();
                break;
            case TRACK:
                if (mItem.getTrack().getPager().getRemain_count() == 0)
                    nextPage = 0;
                else
                    nextPage = mItem.getTrack().getPager().getNext_page();
                break;
            case MUSIC_VIDEO:
                if (mItem.getMv().getPager().getRemain_count() == 0)
                    nextPage = 0;
                else
                    nextPage = mItem.getMv().getPager().getNext_page();
                break;
            case MUSIC_PD:
                if (mItem.getMusicpd().getPager().getRemain_count() == 0)
                    nextPage = 0;
                else
                    nextPage = mItem.getMusicpd().getPager().getNext_page();
                break;
            case PLAYLIST:
                if (mItem.getPlaylist().getPager().getRemain_count() == 0)
                    nextPage = 0;
                else
                    nextPage = mItem.getPlaylist().getPager().getNext_page();
                break;
            case ARTIST:
                if (mItem.getArtist().getPager().getRemain_count() == 0)
                    nextPage = 0;
                else
                    nextPage = mItem.getArtist().getPager().getNext_page();
                break;
        }
        return nextPage;
    }

    @Override
    public int getItemCount() {
        // Counts the list that matches the model type; a missing item or a null list counts as
        // zero rows.
        int count = 0;
        if (mItem == null)
            return count;

        switch (mItem.getModelType()) {
            case ALBUM:
                if (mItem.getAlbum().getList() == null)
                    break;
                count = mItem.getAlbum().getList().size();
                break;
            case TRACK:
                if (mItem.getTrack().getList() == null)
                    break;
                count = mItem.getTrack().getList().size();
                break;
            case MUSIC_VIDEO:
                if (mItem.getMv().getList() == null)
                    break;
                count = mItem.getMv().getList().size();
                break;
            case MUSIC_PD:
                if (mItem.getMusicpd().getList() == null)
                    break;
                count = mItem.getMusicpd().getList().size();
                break;
            case PLAYLIST:
                if (mItem.getPlaylist().getList() == null)
                    break;
                count = mItem.getPlaylist().getList().size();
                break;
            case ARTIST:
                if (mItem.getArtist().getList() == null)
                    break;
                count = mItem.getArtist().getList().size();
                break;
        }
        return count;
    }


    /**
     * Binds one non-artist row. Every view lookup can return null when a layout lacks that id, and
     * the optional views are null-checked before use.
     */
    protected class BugsViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView title;
        public TextView artistNm;
        /**
         * Captured from the adapter at creation; getImage uses it to choose between small and
         * normal image sizes.
         */
        private int orientation;
        public LinearLayout llRank;

        public ImageView ivAudioQuality;

        private TextView time;
        public View line;
        private TextView rank;
        private TextView rankValue;
        private ImageView ivRank;
        private ImageView ivAdult;
        private ImageView ivServiceYn;

        protected RelativeLayout rlMore;

        public BugsViewHolder(View itemView, int orientation) {
            super(itemView);
            this.orientation = orientation;

            // Present only in layouts that have a more button; track rows use it to open the
            // option screen.
            rlMore = itemView.findViewById(R.id.rl_more);

            llRank = itemView.findViewById(R.id.ll_rank);
            iv = itemView.findViewById(R.id.iv_thumbnail);
            ivAudioQuality = itemView.findViewById(R.id.iv_audio_quality);
            title = itemView.findViewById(R.id.tv_title);
            artistNm = itemView.findViewById(R.id.tv_artist);
            rank = itemView.findViewById(R.id.tv_rank);
            rankValue = itemView.findViewById(R.id.tv_rank_value);
            ivRank = itemView.findViewById(R.id.iv_rank);
            time = itemView.findViewById(R.id.tv_time);
            ivAdult = itemView.findViewById(R.id.iv_adult);
            ivServiceYn = itemView.findViewById(R.id.iv_service_yn);
            // A right key press from the row moves focus to the queue button (used for remote or
            // keypad navigation).
            itemView.setNextFocusRightId(R.id.iv_queue);

            if (rlMore != null) {
                rlMore.setVisibility(View.VISIBLE);
                rlMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only track rows react. The whole current item is written to a file named
                        // after the current time in milliseconds, and the activity gets only that
                        // path. If the write fails, nothing opens.
                        if (mItem.getModelType() == BugsModeItem.TYPE.TRACK) {

                            String path = String.valueOf(System.currentTimeMillis());
                            Utils.makeFileCheck(path);
                            if (Utils.writeMusicDataFile(path, mItem)) {
                                Intent intent = new Intent(mContext, MusicTrackOptionActivity.class);
                                intent.putExtra("menu_queue_from_end", true);
                                intent.putExtra("position", getItemPosition());
                                intent.putExtra("bugs.group.id", mGroupId);
                                intent.putExtra("isUserMode", mIsUserMode);
                                intent.putExtra("bugs.track.path", path);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }

            // getItemPosition never returns a negative value, so in practice this runs whenever a
            // listener was supplied.
            itemView.setOnClickListener(v -> {
                int selectPosition = getItemPosition();
                if (mListener != null && selectPosition >= 0) {
                    goToClick(selectPosition);
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus records -1. Gaining focus records the raw adapter position, not
                    // one shifted for a header, and only track items keep it.
                    int position = -1;
                    if(hasFocus) {
                        position = getAdapterPosition();
                    }
                    if (mItem.getModelType() == BugsModeItem.TYPE.TRACK ) {
                        mItem.setFocusPosition(position);
                    }
                }
            });
        }

        /**
         * A track or music-video click starts playback through Utils.sendTracksPlay. Album,
         * MusicPD and playlist clicks open BugsSingleTypeActivity with the type and the selected
         * entry as extras.
         */
        private void goToClick(int selectPosition) {

            Intent intent = null;
            int playPosition;

            switch (mItem.getModelType()) {
                case TRACK:
                    ArrayList<BugsTrackData> tracks = new ArrayList<>();
                    int total = Utils.getPlayTypeProperty();
                    // Above 16, the whole loaded list is queued and play starts at the clicked
                    // index. Otherwise only the clicked track is sent. For example, clicking index
                    // 3 of 10 tracks sends 10 tracks starting at 3, or 1 track starting at 0.
                    if( total > 16) {
                        tracks.addAll(mItem.getTrack().getList());
                        playPosition = selectPosition;
                    }
                    else {
                        tracks.add(mItem.getTrack().getList().get(selectPosition));
                        playPosition = 0; // tracks에 1개만 저장 되었으므로
                    }

                        Utils.sendTracksPlay(mContext, tracks,
                            playPosition, tracks.size(),
                            -1,
                            Utils.getRealType(total));
                    break;
                case ALBUM:
                    intent = new Intent(mContext, BugsSingleTypeActivity.class);
                    intent.putExtra("TYPE", BugsModeItem.TYPE.ALBUM);
                    intent.putExtra("DATA", mItem.getAlbum().getList().get(selectPosition));
                    break;
                case MUSIC_PD:
                    intent = new Intent(mContext, BugsSingleTypeActivity.class);
                    intent.putExtra("TYPE", BugsModeItem.TYPE.MUSIC_PD);
                    intent.putExtra("DATA", mItem.getMusicpd().getList().get(selectPosition));
                    break;
                case PLAYLIST:
                    intent = new Intent(mContext, BugsSingleTypeActivity.class);
                    intent.putExtra("TYPE", BugsModeItem.TYPE.PLAYLIST);
                    intent.putExtra("DATA", mItem.getPlaylist().getList().get(selectPosition));
                    break;
                case MUSIC_VIDEO:
                    ArrayList<BugsTrackData> mvTracks = new ArrayList<>();
                    int playType = Utils.getPlayTypeProperty();
                    if( playType > 16) {        // 전체재생일 경우
                        for( BugsMvData mvData: mItem.getMv().getList()) {
                            // Each music video is wrapped in a BugsTrackData so that it can use
                            // the same playback call as tracks.
                            BugsTrackData track = new BugsTrackData(mvData);
                            mvTracks.add(track);
                        }

                        playPosition = selectPosition;      // 전체 재생시 현재 선택한 position으로 설정.
                    }
                    else {                      // 단일 재생 경우
                        BugsTrackData track = new BugsTrackData(mItem.getMv().getList().get(selectPosition));
                        mvTracks.add(track);

                        playPosition = 0;  // mvTracks에 1개만 저장 되었으므로
                    }

                    Utils.sendTracksPlay(mContext, mvTracks, playPosition , mvTracks.size(),
                            -1, Utils.getRealType(playType));
                    break;
            }
            // Track and music-video cases leave intent null, so only the detail-screen cases start
            // an activity here.
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }

        /**
         * Turns the adapter position into an index into the data list by removing the header row
         * in header mode, and clamps the result to 0. For example, header mode at adapter position
         * 0 gives -1, which becomes 0.
         */
        protected int getItemPosition() {
            int selectPosition;
            if (isHeaderMode) {
                selectPosition = getAdapterPosition() - 1;
            } else {
                selectPosition = getAdapterPosition();
            }

            if (selectPosition < 0) {
                selectPosition = 0;
            }

            return selectPosition;
        }

        /**
         * A layout without the adult icon skips this silently.
         */
        private void setAdultVisible(boolean isAdult) {
            if (ivAdult != null) {
                if (isAdult) {
                    ivAdult.setVisibility(View.VISIBLE);
                } else {
                    ivAdult.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A track with streaming rights whose service flag is false shows the unavailable icon and
         * a dimmed title. With no rights data, or no icon view, the colors are left as they were.
         */
        private void setIsServiceYn(BugsStreamRightData rights) {
            if (rights == null || ivServiceYn == null) {
                return;
            }

            if (rights.getStreaming() != null && !rights.getStreaming().isService_yn()) {
                ivServiceYn.setVisibility(View.VISIBLE);
                title.setTextColor(mContext.getResources().getColor(R.color.list_line));
                artistNm.setTextColor(mContext.getResources().getColor(R.color.gold));
            } else {
                ivServiceYn.setVisibility(View.GONE);
                title.setTextColor(mContext.getResources().getColor(R.color.white));
                artistNm.setTextColor(mContext.getResources().getColor(R.color.gold));
            }
        }

        /**
         * Holders are recycled, so the title's line limit and left margin are reset before each
         * type sets its own values. The margin is applied at the end through setLayoutParams, and
         * the image is loaded after the text.
         */
        protected void update(BugsModeItem.TYPE modelType) {

            title.setMaxLines(1);
            // This cast assumes every layout bound here places the title inside a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
            lp.leftMargin = 0;                                  // 좌측 마진 먼저 초기화

            switch (modelType) {
                case ALBUM:
                    BugsAlbumData albumData = mItem.getAlbum().getList().get(getItemPosition());
                    // Album rows get a left margin only in view-all mode.
                    if (mIsViewAllMode) {
                        lp.leftMargin = Utils.getDimension(R.dimen.px_15);
                    }
                    title.setText(albumData.getTitle());
                    artistNm.setText(getArtistInfo(albumData.getArtists()));
                    break;
                case TRACK:
                    BugsTrackData trackData = mItem.getTrack().getList().get(getItemPosition());

                    title.setText(trackData.getTrack_title());
                    artistNm.setText(getArtistInfo(trackData.getArtists()));

                    // The rank block appears only when the track has list attributes with a
                    // non-zero rank. The change arrow and value also need both rank code fields.
                    if (rank != null && llRank != null && trackData.getList_attr() != null && trackData.getList_attr().getRank() != 0) {
                        rank.setText(String.valueOf(trackData.getList_attr().getRank()));
                        llRank.setVisibility(View.VISIBLE);

                        if (rankValue != null && ivRank != null &&
                                trackData.getList_attr().getRank_code() != null && trackData.getList_attr().getRank_code_value() != null) {
                            ivRank.setVisibility(View.VISIBLE);
                            rankValue.setVisibility(View.VISIBLE);
                            rankValue.setText(trackData.getList_attr().getRank_code_value());

                            // UP shows the rising icon in red. NEW and RE hide the icon and show
                            // the value in gray. DOWN shows the falling icon in gray. Any other
                            // code shows the third icon and hides the value.
                            switch (trackData.getList_attr().getRank_code()) {
                                case "UP":   // 상승일경우의 값
                                    ivRank.setBackgroundResource(R.drawable.ranking_ico_1);
                                    rankValue.setTextColor(mContext.getResources().getColor(R.color.rank_color_red));
                                    break;
                                case "NEW":
                                case "RE":
                                    ivRank.setVisibility(View.GONE);
                                    rankValue.setTextColor(mContext.getResources().getColor(R.color.rank_color_gray));
                                    break;
                                case "DOWN":
                                    ivRank.setBackgroundResource(R.drawable.ranking_ico_2);
                                    rankValue.setTextColor(mContext.getResources().getColor(R.color.rank_color_gray));
                                    break;
                                default:
                                    ivRank.setBackgroundResource(R.drawable.ranking_ico_3);
                                    rankValue.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Non-adult tracks take the left margin; adult tracks keep 0 and show the
                    // adult icon instead.
                    if (!trackData.isAdult_yn()) {
                        lp.leftMargin = Utils.getDimension(R.dimen.px_15);
                    }

                    setAdultVisible(trackData.isAdult_yn());
                    setIsServiceYn(trackData.getRights());
                    break;
                case MUSIC_VIDEO:
                    BugsMvData mvData = mItem.getMv().getList().get(getItemPosition());
                    title.setText(mvData.getMv_title());
                    artistNm.setText(getArtistInfo(mvData.getArtists()));
                    // Only music-video layouts are expected to hold tv_time; this line has no null
                    // check.
                    time.setText(mvData.getLen());

                    if (!mvData.isAdult_yn()) {
                        lp.leftMargin = Utils.getDimension(R.dimen.px_15);
                    }

                    setAdultVisible(mvData.isAdult_yn());
                    setIsServiceYn(mvData.getRights());
                    break;
                case MUSIC_PD:
                    BugsMusicPdEsalbumData pdData = mItem.getMusicpd().getList().get(getItemPosition());
                    if (mIsViewAllMode) {
                        lp.leftMargin = Utils.getDimension(R.dimen.px_15);
                    }
                    title.setText(pdData.getTitle());
                    artistNm.setText(pdData.getMusicpd().getNickname());
                    break;
                case PLAYLIST:
                    BugsMyAlbumData myAlbumData = mItem.getPlaylist().getList().get(getItemPosition());
                    // Playlists always take the margin, allow two title lines and clear the artist
                    // line, since recycling might otherwise leave old text.
                    lp.leftMargin = Utils.getDimension(R.dimen.px_15);

                    title.setText(myAlbumData.getTitle());
                    title.setMaxLines(2);
                    artistNm.setText("");
                    break;
            }
            title.setLayoutParams(lp);

            getImage(modelType);
        }

        /**
         * Joins artist names with commas by appending a comma after each name and dropping the
         * last one. For example, names A and B build "A,B," and return "A,B". A null or empty list
         * gives "".
         */
        private String getArtistInfo(ArrayList<BugsArtistData> artists) {
            String artistNm = "";
            if (artists != null && artists.size() > 0) {
                for (BugsArtistData data : artists) {
                    artistNm += data.getArtist_nm();
                    artistNm += ",";
                }
                // 마지막 콤마 제거
                artistNm = artistNm.substring(0, artistNm.length() - 1);
            }
            return artistNm;
        }

        /**
         * Picks the image data for the row's type, then a size and placeholder from the type and
         * this holder's orientation. Music videos and MusicPD always use the big size with the 450
         * placeholder. Other types use the normal size in lists and grids, and in search lists
         * only tracks drop to the small size with the 70 placeholder. Rows without image data load
         * the 340 default instead.
         */
        protected void getImage(BugsModeItem.TYPE modelType) {
            BugsImageData imageData = null;

            switch (modelType) {
                case ALBUM:
                    imageData = mItem.getAlbum().getList().get(getItemPosition()).getImageData();
                    break;
                case TRACK:
                    // Track rows show their album's artwork, so a track's album must be non-null
                    // here.
                    imageData = mItem.getTrack().getList().get(getItemPosition()).getAlbum().getImageData();
                    break;
                case MUSIC_VIDEO:
                    imageData = mItem.getMv().getList().get(getItemPosition()).getImage();
                    break;
                case MUSIC_PD:
                    imageData = mItem.getMusicpd().getList().get(getItemPosition()).getImage();
                    break;
                case PLAYLIST:
                    imageData = mItem.getPlaylist().getList().get(getItemPosition()).getImage();
                    break;
            }

            // streamUrl stays "" for any combination not matched below, and Glide then shows the
            // placeholder.
            if( imageData != null) {

                String streamUrl = "";
                int nDefault = R.drawable.bugs_default_340;

                switch (modelType) {
                    case MUSIC_VIDEO:
                    case MUSIC_PD:
                        streamUrl = imageData.getBigSize();
                        nDefault = R.drawable.bugs_default_450;
                        break;
                    default:
                        switch (orientation) {
                            case BugsListItemAdapter.ORIENTATION_DEFAULT:
                            case GridLayoutManager.HORIZONTAL:
                            case LinearLayoutManager.VERTICAL:
                                switch (modelType) {
                                    case ALBUM:
                                    case TRACK:
                                    case PLAYLIST:
                                    case MUSIC_VIDEO:
                                        streamUrl = imageData.getNormalSize();
                                        break;
                                    default:
                                        streamUrl = imageData.getSmallSize();
                                        nDefault = R.drawable.bugs_default_70;
                                        break;
                                }
                                break;
                            case ORIENTATION_SEARCH:
                                switch (modelType) {
                                    case ALBUM:
                                    case MUSIC_VIDEO:
                                        streamUrl = imageData.getNormalSize();
                                        break;
                                    case TRACK:
                                        streamUrl = imageData.getSmallSize();
                                        nDefault = R.drawable.bugs_default_70;
                                        break;
                                }
                                break;
                            // Value 2 is the two-column grid code set by setGridSpanCnt.
                            case 2: // 2열 그리드
                            case BugsListItemAdapter.ORIENTATION_GRID:
                                streamUrl = imageData.getNormalSize();
                                break;
                        }
                        break;
                }

                Glide.with(mContext)
                        .load(streamUrl)
                        .placeholder(nDefault)
                        .into(iv);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.bugs_default_340)
                        .into(iv);
            }
        }
    }

    /**
     * Reuses the base holder's view lookups and focus handling with ORIENTATION_DEFAULT, but binds
     * through its own update.
     */
    protected class BugsArtistViewHolder extends BugsViewHolder {

        public BugsArtistViewHolder(View itemView) {
            super(itemView, ORIENTATION_DEFAULT);

            // Replaces the row click listener set by the base constructor, so artist clicks always
            // open the artist detail screen and do not depend on mListener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BugsSingleTypeActivity.class);
                    intent.putExtra("TYPE", BugsModeItem.TYPE.ARTIST);
                    intent.putExtra("DATA", mItem.getArtist().getList().get(getItemPosition()));
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * Private and not an override (it takes an artist, not a type), so onBindViewHolder must
         * call it on the artist holder type. The name comes from the argument, while the image is
         * read again from mItem at getItemPosition.
         */
        private void update(BugsArtistData artistData) {
            title.setText(artistData.getArtist_nm());
            BugsImageData imageData = mItem.getArtist().getList().get(getItemPosition()).getImage();
            // The artist image is cropped to a circle and loaded without a placeholder. An artist
            // without image data shows the default image, as other rows do.
            Glide.with(mContext)
                    .load(imageData != null ? (Object) imageData.getNormalSize() : R.drawable.bugs_default_340)
                    .apply(RequestOptions.bitmapTransform(new CropCircleTransformation()))
                    .into(iv);
        }
    }

    public interface onItemClickListener {
        void onItemClick(int selectPosition);
    }
    /**
     * Declared after the holders but set only by the three-argument constructor.
     */
    public onItemClickListener mListener;

    /**
     * Takes one of the orientation codes that getImage and getItemViewType compare against: -1, 0,
     * 1, 2, 3 (ORIENTATION_GRID) or 4 (ORIENTATION_SEARCH).
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setSearchMode(boolean isSearch) {
        isSearchMode = isSearch;
    }

    /**
     * Read in onCreateViewHolder and update, so switching it after rows exist affects only newly
     * created or newly bound rows.
     */
    public void setViewAllMode(boolean viewAllMode) {
        mIsViewAllMode = viewAllMode;
    }



    /**
     * Replaces the held item outright; with notifyAdapter false the caller must refresh the list
     * itself.
     */
    public void setData(BugsModeItem item, boolean notifyAdapter) {
        mItem = item;
        if (notifyAdapter)
            notifyDataSetChanged();
    }

    public void clear() {
        mItem = null;
        notifyDataSetChanged();
    }

    /**
     * Replaces the held item and always refreshes, unlike setData(item), which appends to the
     * existing item when there is one.
     */
    public void setModeData(BugsModeItem item) {
        mItem = item;
        notifyDataSetChanged();
    }

    /**
     * The first call stores the item; later calls treat the argument as the next page of the same
     * list and append it.
     */
    public void setData(BugsModeItem item) {
        if (mItem == null) {
            mItem = item;
        } else {
            setPageData(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses the list by the held item's type, so the new page must carry a non-null list of that
     * same type. Rows are appended and the pager is replaced, for example 20 held tracks plus a
     * page of 20 gives 40, and getNextPage then reads the new pager.
     */
    private void setPageData(BugsModeItem item) {
        switch (mItem.getModelType()) {
            case ALBUM:
                mItem.getAlbum().getList().addAll(item.getAlbum().getList());
                mItem.getAlbum().setPager(item.getAlbum().getPager());
                break;
            case TRACK:
                mItem.getTrack().getList().addAll(item.getTrack().getList());
                mItem.getTrack().setPager(item.getTrack().getPager());
                break;
            case MUSIC_VIDEO:
                mItem.getMv().getList().addAll(item.getMv().getList());
                mItem.getMv().setPager(item.getMv().getPager());
                break;
            case MUSIC_PD:
                mItem.getMusicpd().getList().addAll(item.getMusicpd().getList());
                mItem.getMusicpd().setPager(item.getMusicpd().getPager());
                break;
            case PLAYLIST:
                mItem.getPlaylist().getList().addAll(item.getPlaylist().getList());
                mItem.getPlaylist().setPager(item.getPlaylist().getPager());
                break;
            case ARTIST:
                mItem.getArtist().getList().addAll(item.getArtist().getList());
                mItem.getArtist().setPager(item.getArtist().getPager());
                break;
        }
    }

    /**
     * In header mode, one is subtracted from getItemCount to leave out the header row.
     */
    public int getTotalCount() {
        if (isHeaderMode) {
            return getItemCount() - 1;
        } else {
            return getItemCount();
        }
    }
}
