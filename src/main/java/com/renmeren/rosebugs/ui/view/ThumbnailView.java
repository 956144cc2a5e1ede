/*
 * Shows a thumbnail tile inflated from a layout that holds an image, a title, a loading spinner
 * and a favorite control. While the tile is attached to a window it listens for three broadcasts.
 * A play-start broadcast refreshes the tile with the playing track, but only when the XML frame
 * type is PLAY. An empty-playlist broadcast clears the tile, but only when it is marked as top. A
 * favorite-created broadcast ends the favorite control's network-requesting state. updateView
 * takes the title and album image URL from a track and hands the URL to loadImage, which loads it
 * with Glide.
 */
package com.renmeren.rosebugs.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsImageData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.service.BugsMediaPlayService;
import com.renmeren.rosebugs.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ThumbnailView extends RelativeLayout implements View.OnClickListener {
    private CusFavoriteView mCusFavoriteView;

    /**
     * The service is static, so one value set here is shared by every ThumbnailView instance.
     */
    public static void setService(BugsMediaPlayService service){
        mService = service;
    }

    public static BugsMediaPlayService mService;

    /**
     * NORMAL, CHANNEL and PLAY are the int values the frameType XML attribute can hold. Only PLAY
     * changes behavior, in the play-start broadcast handling.
     */
    @Retention(RetentionPolicy.SOURCE) // Annotation retained only in source file (discarded during compilation)
    public @interface ThumbnailType {
        int NORMAL = 0;
        int CHANNEL = 1;
        int PLAY = 2;
    }
    private String TAG = "ThumbnailView";
    private Context mContext;
    private BugsModeItem.TYPE mGroupType;
    private String mGroupId;
    private boolean mIsTop;
    private boolean mNetworkRequesting;
    private boolean mIsUserMode;
    private int mPosition;
    private int mThumbTypeView;
    private ProgressBar mPbLoading;

    private ImageView mIvFeed;
    private TextView mTvTitle;
    /**
     * A tile built from code keeps NORMAL, because only the two XML constructors call initAttrs.
     */
    private int mFrameType = ThumbnailType.NORMAL;

    public ThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ThumbStyle, 0, 0);
        // When the attribute is missing, the value falls back to NORMAL. The TypedArray is
        // recycled right after the read and must not be used again.
        mFrameType = a.getInteger(R.styleable.ThumbStyle_frameType, ThumbnailType.NORMAL);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment and is undone on detach, so a tile that is re-attached
        // registers again.
        registerIntent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver is set to null after unregistering, so a second detach does not unregister
        // it twice and the next attach builds a fresh receiver.
        if (mIntentReceiver != null) {
            mContext.unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }
    }

    private void init(Context context) {
        mContext = context;
        // With attachToRoot set to true, the layout's children go directly under this
        // RelativeLayout, which is where the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.cus_thumbnail, this, true);

        mPbLoading = findViewById(R.id.pb_loading);

        mIvFeed = findViewById(R.id.iv_feed_thumb);
        mTvTitle = findViewById(R.id.tv_nm);

        mCusFavoriteView = findViewById(R.id.cus_favorite_view);
    }

    /**
     * Created lazily in registerIntent and released in onDetachedFromWindow.
     */
    private BroadcastReceiver mIntentReceiver;

    public void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosebugs.state.play");
        intentFilter.addAction("com.renmeren.rosebugs.action.bugs.playlist.empty");
        intentFilter.addAction("com.renmeren.common.ACTION_FAVORITE_CREATE");

        // An existing receiver is reused, while the filter is rebuilt and registerReceiver runs on
        // every call.
        if (mIntentReceiver == null) {
            mIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    switch (action) {
                        case "com.renmeren.rosebugs.state.play": {
                            // Only the "play.start" state acts. Any other state carried by the
                            // play broadcast is ignored.
                            if (intent.getStringExtra("state").equals("play.start")) {
                                BugsTrackData trackItem = intent.getParcelableExtra("trackItem");
                                // Only PLAY-type tiles follow the now-playing track. Tiles of
                                // other types ignore it even though the track was read.
                                if (mFrameType == ThumbnailType.PLAY) {
                                    updateView(trackItem);
                                }
                            }
                        } break;
                        case "com.renmeren.common.ACTION_FAVORITE_CREATE": {
                            if (mCusFavoriteView != null) {
                                // Once a favorite has been created, the favorite control's
                                // network-requesting flag is cleared.
                                mCusFavoriteView.setNetworkRequesting(false);
                            }
                        } break;
                        case "com.renmeren.rosebugs.action.bugs.playlist.empty": {
                            // Only the top tile is blanked when the playlist empties.
                            // updateView(null) empties the title and reloads the image with no
                            // URL.
                            if (mIsTop) {
                                updateView(null);
                            }
                        } break;

                    }
                }
            };
        }
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }
    /**
     * A null track clears the title and passes a null URL to loadImage. A track with a null title
     * keeps the previous text. A track without album or image data still updates the title but
     * loads a null URL.
     */
    public void updateView(BugsTrackData trackData) {
        String strImagePath = null;
        if(trackData != null){
            if(trackData.getTrack_title() != null) {
                mTvTitle.setText(trackData.getTrack_title());
            }

            if(trackData != null && trackData.getAlbum() != null) {
                if(trackData.getAlbum().getImageData() != null){
                    strImagePath = trackData.getAlbum().getImageData().getNormalSize();
                }
            }
        }else{
            mTvTitle.setText("");
            strImagePath = null;
        }

        loadImage(strImagePath);
    }

    /**
     * Only records the group type and id. No view is refreshed.
     */
    public void updateView(BugsModeItem.TYPE groupType, String groupId) {
        mGroupType = groupType;
        mGroupId = groupId;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void visibleFavorite(int visible){
        mCusFavoriteView.setVisibility(visible);
    }

    /**
     * The placeholder shows while loading. RESOURCE caches the decoded image on disk rather than
     * the source data. thumbnail(0.7f) first shows a 70%-size load, then cross-fades to the full
     * image.
     */
    public void loadImage(String url) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.bugs_default_450)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(0.7f)
                .into(mIvFeed);
    }

    /**
     * The model type picks which list the position indexes: the track's album image, the album
     * image, the music video image or the music PD image. The big-size URL of that image is
     * returned.
     */
    private String getUrl(BugsModeItem modeItem, int position, String urlDefault) {
        BugsImageData image = null;
        switch (modeItem.getModelType()) {
            case TRACK: {
                image = modeItem.getTrack().getList().get(position).getAlbum().getImageData();
            } break;
            case ALBUM: {
                image = modeItem.getAlbum().getList().get(position).getImageData();
            } break;
            case MUSIC_VIDEO: {
                image = modeItem.getMv().getList().get(position).getImage();
            } break;
            case MUSIC_PD: {
                image = modeItem.getMusicpd().getList().get(position).getImage();
            } break;
            default:
                break;
        }

        return image.getBigSize();
    }

    /**
     * Top tiles hide the favorite control with GONE, so it takes no layout space, and other tiles
     * show it. The flag also decides which tile the empty-playlist broadcast clears.
     */
    public void setIsTop(boolean isTop) {
        mIsTop = isTop;
        if (isTop) {
            mCusFavoriteView.setVisibility(View.GONE);
        }
        else {
            mCusFavoriteView.setVisibility(View.VISIBLE);
        }
    }

    public void setFavInfo(BugsModeItem modelItem) {
        // The tile's loading spinner is handed to the favorite control along with the item.
        mCusFavoriteView.setInfo(modelItem, mPbLoading, 0);
    }

    public boolean getIsTop() {
        return mIsTop;
    }

    /**
     * Keeps mNetworkRequesting in step with the spinner's visibility: true shows the spinner and
     * false removes it from the layout.
     */
    protected void onRequestLoading(boolean isNetWorkLoading) {
        if(isNetWorkLoading){
            mNetworkRequesting = true;
            mPbLoading.setVisibility(VISIBLE);
        }else{
            mNetworkRequesting = false;
            mPbLoading.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void updateFavorite(boolean isFav){
    }
}
