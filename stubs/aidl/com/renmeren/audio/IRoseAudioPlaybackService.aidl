// Stand-in (stubs/): the interface of the player's audio app (com.renmeren.multiscreen.mybox), which can't be had:
// its audio playback service, with the calls that BugsMediaPlayService and VideoPlayerActivity make.
package com.renmeren.audio;

import com.renmeren.audio.IRoseAudioCallback;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;

interface IRoseAudioPlaybackService {
    String currentAudioPlay();
    long duration(String play_type);
    long position(String play_type);
    boolean isPlaying(String play_type);
    String getAudioTrackInfo(String play_type);
    CurrentStateItem getMediaState();
    RoseAudioItem getAudioData();
    void play(String play_type);
    void pause(String play_type);
    void stop(String play_type);
    void seek(String play_type, long pos);
    void setDataSource(String play_type, String url, long pos);
    void setMedia(String play_type);
    void setMediaPlayService(boolean enable);
    void setMediaState(String play_type, in CurrentStateItem item);
    void addPlayNextUrl(String play_type, String url);
    void replacePlayUrl(String play_type, String url);
    void removeNextUrl(String play_type);
    void clearMedia();
    void clearMediaType(String play_type);
    void registerCallback(IRoseAudioCallback callback);
    void removeCallback(String play_type);
}
