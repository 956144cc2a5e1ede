/*
 * An abstract holder for player controls: context, root view, control listener, image views, the
 * current track and a CurrentStateItem. Nothing here assigns the view fields, so they must be set
 * before the icon or progress methods are called. init stores the context, view and listener and
 * creates an empty state item.
 */
package com.renmeren.rosebugs.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsTrackData;

public abstract class PlayerView {

    protected Context mContext;
    protected View mView;
    protected ImageView mIvPlay;
    protected ImageView mIvPrev;
    protected ImageView mIvNext;

    protected ImageView mIvShuffle;
    protected ImageView mIvRepeat;
    protected ImageView mIvPlayList;

    protected ImageView mIvQueue;
    protected ImageView mIvReset;
    protected ImageView mIvFavorite;
    protected RelativeLayout mRvLoading;

    protected VideoControlListener listener;

    protected BugsTrackData mCurrentVideoData;

    protected CurrentStateItem mStateItem;

    protected void init(Context context, View view, VideoControlListener l) {
        mContext = context;
        mView = view;
        listener = l;
        // A fresh state item, so getCurrentState is non-null once init has run.
        mStateItem = new CurrentStateItem();
    }

    public void setPlayModeResource(boolean bPlay) {
        if (bPlay) {
            mIvPlay.setImageResource(R.drawable.music_ico_pause);
        } else {
            mIvPlay.setImageResource(R.drawable.music_ico_play);
        }
    }

    public void setRepeatShuffle(int repeat, int shuffle) {

        // Shuffle is shown as selected only when the value is exactly 1.
        mIvShuffle.setSelected(shuffle == 1);

        // Repeat 0, 1 and 2 each choose an icon; any other value leaves the current icon.
        switch (repeat) {
            case 0:
                mIvRepeat.setBackgroundResource(R.drawable.music_ico_all_2);
                break;
            case 1:
                mIvRepeat.setBackgroundResource(R.drawable.music_ico_all_1);
                break;
            case 2:
                mIvRepeat.setBackgroundResource(R.drawable.music_ico_all_3);
                break;
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onSeekMoving(){

    }

    public void setCurrentVideoData(BugsTrackData data){
        this.mCurrentVideoData = data;
    }

    public BugsTrackData getVideoData(){
        return mCurrentVideoData;
    }

    public void onProgressVisible() {
        this.mRvLoading.setVisibility(View.VISIBLE);
    }

    public void onProgressGone() {
        this.mRvLoading.setVisibility(View.GONE);
    }

    public CurrentStateItem getCurrentState(){
        return mStateItem;
    }

    public boolean isProgressVisible() {
        // Based only on the loading view's visibility flag.
        return this.mRvLoading.getVisibility() == View.VISIBLE;
    }
}
