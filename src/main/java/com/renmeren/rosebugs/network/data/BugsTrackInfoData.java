/*
 * Track detail reply: Gson maps the "result" key to a BugsTrackMvsData.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsTrackMvsData;

public class BugsTrackInfoData extends BugsNetworkStatus {
    BugsTrackMvsData result ;

    public BugsTrackMvsData getResult() {
        return result;
    }
}
