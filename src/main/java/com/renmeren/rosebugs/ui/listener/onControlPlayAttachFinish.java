/*
 * Callback interface whose single method receives a BugsTrackData instance.
 */
package com.renmeren.rosebugs.ui.listener;

import com.renmeren.rosebugs.data.BugsTrackData;

public interface onControlPlayAttachFinish {
    void onFinish(BugsTrackData data);
}
