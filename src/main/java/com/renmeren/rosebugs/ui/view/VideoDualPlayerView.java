/*
 * Drives a music-video player panel found inside a given view. It binds the panel's buttons, seek
 * bar and info text and forwards presses. Play/pause and queue go out as broadcasts, a seek goes
 * out as a broadcast when the seek bar is released, and back moves the VideoPlayerActivity task to
 * the background. The remaining buttons call the VideoControlListener. updateUi applies remote
 * BUGS_MV state on the UI thread, and updateDualInfo fills the text and artwork from
 * mCurrentVideoData. A back-button row hides itself 3 seconds after it is shown.
 */
package com.renmeren.rosebugs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.ui.activity.VideoPlayerActivity;
import com.renmeren.rosebugs.utils.Utils;

public class VideoDualPlayerView extends PlayerView implements View.OnClickListener {
    /**
     * -1 means no drag is pending. It holds the last position the user dragged to until release.
     */
    private int mPosOverride = -1;
    /**
     * True from the start of a seek-bar touch until its release.
     */
    private boolean mFromTouch;
    /**
     * A Handler built with no argument uses the looper of the thread that creates the view, and it
     * posts the delayed hide of the back row.
     */
    private Handler mBackKeyHideHandler = new Handler();

    private ImageView mIvBackIco;
    private TextView mTitle;
    private TextView mArtist;
    private TextView mTrackInfo;
    private TextView mCurrentTime;
    private TextView mDurationTime;
    private LinearLayout mLlBack;
    private SeekBar mSeekBar;
    private ImageView mIvArtwork, mIvBackGround;

    public VideoDualPlayerView(Context context, View v, VideoControlListener listener) {
        init(context, v, listener);

        mIvPlay = mView.findViewById(R.id.music_play_btn);
        mIvPrev = mView.findViewById(R.id.music_ps_btn);
        mIvNext = mView.findViewById(R.id.music_ns_btn);
        mIvReset = mView.findViewById(R.id.iv_dual_reset);
        mIvQueue = mView.findViewById(R.id.iv_queue);
        mIvRepeat = mView.findViewById(R.id.iv_repeat);
        mIvShuffle = mView.findViewById(R.id.iv_shuffle);
        mIvFavorite = mView.findViewById(R.id.iv_favorite);
        mIvPlayList = mView.findViewById(R.id.iv_playlist);
        mIvBackIco = mView.findViewById(R.id.iv_back_icon);

        mIvArtwork = mView.findViewById(R.id.music_top_albums_image);
        mIvBackGround = mView.findViewById(R.id.iv_blur_bg);
        mTitle = mView.findViewById(R.id.music_top_play_title);
        mArtist = mView.findViewById(R.id.tv_artist);
        mTrackInfo = mView.findViewById(R.id.music_top_play_info);
        mCurrentTime = mView.findViewById(R.id.music_top_play_time);
        mDurationTime = mView.findViewById(R.id.music_top_play_duration_time);

        mLlBack = mView.findViewById(R.id.button_back);

        // Removing the callback before posting keeps at most one pending hide, so each show
        // restarts the 3-second timer instead of stacking timers.
        mBackKeyHideHandler.removeCallbacks(backKeyHideRunnable);
        mBackKeyHideHandler.postDelayed(backKeyHideRunnable, 3000);

        // Focus that lands on the title is passed straight on to the reset button.
        mTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mIvReset.requestFocus();
                }
            }
        });


        // Setting the title as selected is what lets a TextView with marquee ellipsizing scroll.
        mTitle.setSelected(true);
        mRvLoading = mView.findViewById(R.id.dual_loadingVideoView);

        mSeekBar = mView.findViewById(R.id.music_top_play_progress);
        mSeekBar.setOnSeekBarChangeListener(onDualSeekBarChangeListener);

        mIvPlay.setOnClickListener(this);
        mIvPrev.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mIvReset.setOnClickListener(this);
        mIvQueue.setOnClickListener(this);
        mIvRepeat.setOnClickListener(this);
        mIvShuffle.setOnClickListener(this);
        mIvFavorite.setOnClickListener(this);
        mIvPlayList.setOnClickListener(this);
        mIvBackIco.setOnClickListener(this);
        mView.findViewById(R.id.button_back).setOnClickListener(this);

        // A tap on the panel toggles the back row. Showing it restarts the 3-second hide. Hiding
        // it leaves any pending hide to find the row already gone.
        mView.findViewById(R.id.rl_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLlBack.getVisibility() == View.VISIBLE) {
                    mLlBack.setVisibility(View.GONE);
                } else {
                    mLlBack.setVisibility(View.VISIBLE);
                    mBackKeyHideHandler.removeCallbacks(backKeyHideRunnable);
                    mBackKeyHideHandler.postDelayed(backKeyHideRunnable, 3000);
                }
            }
        });
    }

    /**
     * The visibility check makes a hide that fires after a manual toggle do nothing.
     */
    private Runnable backKeyHideRunnable = new Runnable() {
        @Override
        public void run() {
            if(mLlBack.getVisibility() == View.VISIBLE)
                mLlBack.setVisibility(View.GONE);

        }
    };

    @Override
    public void onClick(View v) {
        // Both the icon and the row cast mContext to VideoPlayerActivity. Passing true moves the
        // task back even when this activity is not its root.
        if(v.getId() == R.id.iv_back_icon || v.getId() == R.id.button_back) {
            ((VideoPlayerActivity)mContext).moveTaskToBack(true);
        } else if(v.getId() == R.id.music_play_btn) {
            // Play/pause is sent as a broadcast, not through the listener's onPlayPause.
            Intent intent = new Intent();
            intent.setAction("com.renmeren.play.togglepause");
            mContext.sendBroadcast(intent);
        } else if(v.getId() == R.id.music_ps_btn) {
            listener.onPrev();
        } else if(v.getId() == R.id.music_ns_btn) {
            // Next is always requested with position 0.
            listener.onNext(0);
        } else if(v.getId() == R.id.iv_dual_reset) {
            listener.onReset();
        } else if(v.getId() == R.id.iv_repeat) {
            listener.onRepeat();
        } else if(v.getId() == R.id.iv_shuffle) {
            listener.onShuffle();
        } else if(v.getId() == R.id.iv_favorite) {
            listener.onFavorite();
        } else if(v.getId() == R.id.iv_playlist) {
            listener.onPlaylistAdd();
        } else if(v.getId() == R.id.iv_queue) {
            mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE"));
        }
    }

    SeekBar.OnSeekBarChangeListener onDualSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are recorded. Progress set by updateUi arrives with fromUser false
            // and is skipped.
            if (!fromUser) return;
            mPosOverride = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mFromTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek is sent once, on release, in milliseconds: max is the duration. For
            // example, duration 240000 and a drag to the middle send 120000.
            // A touch that moved nothing (-1) sends no seek.
            if (mContext != null && mPosOverride >= 0) {
                try {
                    Intent intent = new Intent("com.renmeren.remote.play.seekto");
                    intent.putExtra("seekToPosition", mPosOverride);
                    mContext.sendBroadcast(intent);
                } catch (RuntimeException exception) {
                }
            }

            // Both paths reset mPosOverride to -1, so a later release with no new drag sends no
            // seek. mFromTouch is cleared only on the touch path.
            if (!mFromTouch) {
                mPosOverride = -1;
                return;
            }

            mPosOverride = -1;
            mFromTouch = false;
        }
    };

    /**
     * Shows or hides the whole panel root.
     */
    public void onDualViewVisible(int visible) {
        mView.setVisibility(visible);
    }

    public void setFavCnt(int cnt){
        if(mIvFavorite != null){
            Utils.setFavCnt(mIvFavorite, cnt);
        }
    }

    /**
     * Does nothing until mCurrentVideoData is set. The title line shows the video title, and trackInfo
     * fills the info line, with null shown as empty.
     */
    public void updateDualInfo(String trackInfo) {
        if(mCurrentVideoData == null)
            return;

        if(trackInfo == null)
            trackInfo = "";

        String artUrl = "";
        String artist = "";
        BugsTrackData track = mCurrentVideoData;
        if(track.getImage() != null){
            artUrl = track.getImage().getBigSize();
        }

        mTitle.setText(mCurrentVideoData.getMv_title());
        // The artist line is built by Utils.getArtistInfo from the track's artist list.
        artist = Utils.getArtistInfo(track.getArtists());
        mArtist.setText(artist);
        mTrackInfo.setText(trackInfo);

        // The same URL loads into both the artwork and the blurred background. Each first shows a
        // 20%-size thumbnail and falls back to the small default drawable on error.
        Glide.with(mContext)
                .load(artUrl)
                .thumbnail(0.2f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.bugs_default_70)
                .into(mIvArtwork);

        Glide.with(mContext)
                .load(artUrl)
                .thumbnail(0.2f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.bugs_default_70)
                .into(mIvBackGround);
    }

    public void updateUi(CurrentStateItem item) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State for any other play type is dropped before anything is stored.
                if(!item.getPlayType().equals(ControlConst.PLAY_TYPE.BUGS_MV.toString())) {
                    return;
                }

                mStateItem = item;
                int buffer = item.getBuf();
                // Position and duration arrive as strings in milliseconds. Integer.parseInt throws
                // NumberFormatException on a non-numeric value.
                int current = Integer.parseInt(item.getCurPosition());
                int duration = Integer.parseInt(item.getDuration());
                if(mRvLoading.getVisibility() == View.VISIBLE) {
                    mRvLoading.setVisibility(View.GONE);
                }

                mStateItem.setPlayType(ControlConst.PLAY_TYPE.BUGS_MV.toString());
                // The labels use seconds, while the seek bar uses raw milliseconds. For example,
                // current 125000 and duration 240000 show 125 s against 240 s and place the thumb
                // at about 52%.
                mCurrentTime.setText(Utils.secToTime(current / 1000));
                mDurationTime.setText(Utils.secToTime(duration / 1000));
                mSeekBar.setMax(duration);
                mSeekBar.setProgress(current);
                // The buffered amount is drawn as secondary progress against the same millisecond
                // max.
                mSeekBar.setSecondaryProgress(buffer);
                // The icon shows the action the button would take: pause while playing and play
                // while stopped.
                if(item.isPlaying()) {
                    mIvPlay.setImageResource(R.drawable.music_ico_pause);
                } else {
                    mIvPlay.setImageResource(R.drawable.music_ico_play);
                }
            }
        });
    }
}
