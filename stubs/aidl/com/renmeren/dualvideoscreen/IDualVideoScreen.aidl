// Stand-in (stubs/): the interface of the player's dual screen app (com.renmeren.rosedualservice), which can't be had:
// its dual video screen service, with the calls VideoPlayerActivity makes.
package com.renmeren.dualvideoscreen;

import com.renmeren.view.music.IRemoteCallback;

interface IDualVideoScreen {
    void registerCallback(String play_type, IRemoteCallback callback);
    void unregisterCallback(String play_type);
}
