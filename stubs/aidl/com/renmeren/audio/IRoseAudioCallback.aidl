// Stand-in (stubs/): the interface of the player's audio app (com.renmeren.multiscreen.mybox), which can't be had:
// the calls its audio playback service makes back to this app. Written from BugsMediaPlayService.
package com.renmeren.audio;

import com.renmeren.remotecontrol.RoseAudioItem;

interface IRoseAudioCallback {
    void valueChanged(String play_type, in RoseAudioItem item);
    void onStateChanged(String play_type, in RoseAudioItem item, boolean isPlaying);
    void onPlayStart(String play_type, in RoseAudioItem item);
    void onCompletionGapless(String play_type, in RoseAudioItem item);
    void onCompletion(String play_type, in RoseAudioItem item);
    void onBuffering(String play_type, in RoseAudioItem item);
    void onOpenningError(String play_type, in RoseAudioItem item);
    void onError(String play_type, in RoseAudioItem item);
    void onLoading(String play_type);
}
