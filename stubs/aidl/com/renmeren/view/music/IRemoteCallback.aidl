// Stand-in (stubs/): the interface of the player's dual screen app, which can't be had:
// the calls its dual video screen service makes back to VideoPlayerActivity.
package com.renmeren.view.music;

import com.renmeren.remotecontrol.CurrentStateItem;

interface IRemoteCallback {
    void valueChanged(in CurrentStateItem item);
    void OnIsBuffering(boolean isBuffering);
    void OnError();
    void OnCompletion();
}
