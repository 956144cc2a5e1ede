/*
 * Binds an ExoPlayer view and a row of media control buttons, forwards button clicks to a
 * VideoControlListener, and keeps a separate top title label in step with the player's controller.
 * The constructor must run first: it calls super.init, looks up the views through mView and wires
 * the listeners. setTitleTop supplies the label later, and until then every title step is skipped.
 * updateState copies the current video's data into the shared state item.
 */
package com.renmeren.rosebugs.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.Provider;
import com.renmeren.rosebugs.utils.LogUtil;
import com.renmeren.rosebugs.utils.Utils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;

import java.util.ArrayList;

public class VideoPlayerView extends PlayerView implements View.OnClickListener {
    private String TAG = "VideoPlayerView";

    /**
     * Layout view that hosts the player surface and its built-in controller; setPlayer, showHub
     * and hideHub all act on it.
     */
    private com.google.android.exoplayer2.ui.PlayerView simpleExoPlayerView;

    /**
     * Optional label supplied by setTitleTop; it is null until then, so each use checks it first.
     */
    private TextView mTvTopTitle;

    public VideoPlayerView(Context context, View v, VideoControlListener listener) {
        super.init(context, v, listener);
        simpleExoPlayerView = mView.findViewById(R.id.player_view);

        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // The controller can change visibility before setTitleTop has supplied a label, so
                // the callback returns early in that case.
                if(mTvTopTitle == null) return;
                if (visibility == View.GONE) {
                    LogUtil.logD(TAG, " Controller: onVisibilityChange()  View.GONE ");
                    mTvTopTitle.setVisibility(View.GONE);
                } else {
                    LogUtil.logD(TAG, " Controller : onVisibilityChange()  View.VISIBLE ");
                    // On becoming visible, the title is shown only when Provider.getHdmiDB returns
                    // false; otherwise it keeps its current visibility.
                    if (! Provider.getHdmiDB(mContext))
                        mTvTopTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        // These fields are not declared here but inherited, and the lookups only succeed if mView
        // already holds the inflated layout after super.init.
        mRvLoading = mView.findViewById(R.id.rv_loading);
        mIvPlay = mView.findViewById(R.id.play_button_mediacontroller);
        mIvNext = mView.findViewById(R.id.next_button_mediacontroller);
        mIvPrev = mView.findViewById(R.id.back_button_mediacontroller);
        mIvReset = mView.findViewById(R.id.iv_reset);
        mIvRepeat = mView.findViewById(R.id.iv_repeat);

        mIvShuffle = mView.findViewById(R.id.iv_shuffle);
        mIvFavorite = mView.findViewById(R.id.iv_favorite);
        mIvPlayList = mView.findViewById(R.id.iv_playlist);
        mIvQueue = mView.findViewById(R.id.iv_queue);

        // All nine buttons share this class's onClick, which dispatches on the view id.
        mIvPlay.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mIvPrev.setOnClickListener(this);
        mIvReset.setOnClickListener(this);
        mIvRepeat.setOnClickListener(this);
        mIvShuffle.setOnClickListener(this);
        mIvFavorite.setOnClickListener(this);
        mIvPlayList.setOnClickListener(this);
        mIvQueue.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.play_button_mediacontroller){
            // The listener's return value picks the icon: true shows the pause icon, false shows
            // the play icon.
            if(listener.onPlayPause()){
                mIvPlay.setImageResource(R.drawable.music_ico_pause);
            }else{
                mIvPlay.setImageResource(R.drawable.music_ico_play);
            }
        }else if(v.getId() == R.id.next_button_mediacontroller){
            listener.onNext(0);
        }else if(v.getId() == R.id.back_button_mediacontroller){
            listener.onPrev();
        }else if(v.getId() == R.id.iv_reset){
            listener.onReset();
        }else if(v.getId() == R.id.iv_repeat){
            listener.onRepeat();
        }else if(v.getId() == R.id.iv_shuffle){
            listener.onShuffle();
        }else if(v.getId() == R.id.iv_favorite){
            listener.onFavorite();
        }else if(v.getId() == R.id.iv_playlist){
            listener.onPlaylistAdd();
        }else if(v.getId() == R.id.iv_queue){
            // The queue button bypasses the listener and sends a broadcast with this action and no
            // extras.
            mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE"));
        }
    }

    public void setPlayer(ExoPlayer player){
        simpleExoPlayerView.setPlayer(player);
    }

    public void showHub(){
        simpleExoPlayerView.showController();
    }

    public void hideHub(){
        simpleExoPlayerView.hideController();
    }

    public void setTitleTop(TextView view){
        mTvTopTitle = view;
    }

    /**
     * Uses the title as a proxy for controller state: the visibility callback hides the title
     * whenever the controller goes GONE, so a GONE title means show. With no title set, or a
     * visible title, the controller is hidden.
     */
    public void bgClick(){
        if(mTvTopTitle != null && mTvTopTitle.getVisibility() == View.GONE){
            showHub();
        }else{
            hideHub();
        }
    }

    public void setTitleVisible(int vis){
        if(mTvTopTitle != null){
            mTvTopTitle.setVisibility(vis);
        }
    }
    public void setFavCnt(int count) {
        if(mIvFavorite != null){
            Utils.setFavCnt(mIvFavorite, count);
        }
    }

    public void updatePlayPause(boolean isPlay){
        LogUtil.logD(TAG, " updatePlayPause isPlay : " + isPlay);
        // new Handler() binds to the calling thread's Looper, so the caller needs one, and the
        // icon change runs on a later pass of that loop rather than immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(isPlay){
                    mIvPlay.setImageResource(R.drawable.music_ico_pause);
                }else{
                    mIvPlay.setImageResource(R.drawable.music_ico_play);
                }
            }
        });
    }

    void updateUi(){}

    public void updateState(){

        // mCurrentVideoData is dereferenced without a check, so it must be set first. With no
        // image, the thumbnail list still gets exactly one entry, the empty uri.
        String uri = "";
        if(mCurrentVideoData.getImage() != null) uri = mCurrentVideoData.getImage().getBigSize();
        String artistName = Utils.getArtistInfo(mCurrentVideoData.getArtists());
        if(mTvTopTitle != null) mTvTopTitle.setText(mCurrentVideoData.getMv_title());
        ArrayList<String> imageUri = new ArrayList<String>();
        imageUri.add(uri);
        // The state item is tagged with the BUGS_MV play type and gets the same title that the top
        // label shows.
        mStateItem.setPlayType(ControlConst.PLAY_TYPE.BUGS_MV.toString());
        mStateItem.setTitleName(mCurrentVideoData.getMv_title());
        mStateItem.setArtistName(artistName);
        mStateItem.setThumbnail(imageUri);

    }

}
