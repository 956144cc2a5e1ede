// Stand-in (stubs/): the interface of the player's queue app (com.renmeren.rosequeue), which can't be had:
// the calls its queue service makes back to this app. Each JSON is one BugsTrackData.
package com.renmeren.rosequeue;

interface IQueueCallback {
    void setQueueSingleSource(String json_current_item);
    void setQueueGapLessSource(String play_type, String json_gapless_item);
    void setQueueTrackInit(String play_type, String json_track_init_item);
    void setNextSourceRemove();
    void setNextAddSource(String json_next_item, boolean isReplace);
    void setRecommandSource(String play_type, String json_current_item);
    void onQueueCompletion(String play_type);
}
