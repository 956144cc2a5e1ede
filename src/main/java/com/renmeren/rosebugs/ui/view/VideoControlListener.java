/*
 * Callbacks that a video player view sends for its playback, list and favorite controls.
 */
package com.renmeren.rosebugs.ui.view;

public interface VideoControlListener {
    boolean onPlayPause();
    void onPrev();
    void onNext(int playCurrentPos);
    void onReset();
    void onShuffle();
    void onRepeat();
    void onFavorite();
    void onPlaylistAdd();
}
