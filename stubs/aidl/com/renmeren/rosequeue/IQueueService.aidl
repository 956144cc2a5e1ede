// Stand-in (stubs/): the interface of the player's queue app (com.renmeren.rosequeue), which can't be had:
// its queue service, with the calls that BugsMediaPlayService and PlayControl make.
package com.renmeren.rosequeue;

import com.renmeren.rosequeue.IQueueCallback;

interface IQueueService {
    int getRepeat();
    int getShuffle();
    void setRepeat(String play_type, int mode);
    void setShuffle(String play_type, int mode);
    void onCompletion(String play_type);
    void onError(String play_type, int code);
    void onGapLess(String play_type);
    void onNextPlay(int type);
    void onPlayStart(String play_type);
    void onPrevPlay();
    void registerCallback(IQueueCallback callback, String play_type);
    void setRecommand(String play_type, String json_file_name);
    void setOpenPlaylist(String mode, String data_file_name, String extra, int position, int play_type, int shuffle);
}
