/*
 * Lyrics reply: Gson fills result, a BugsTimeLyrics, from the "result" key.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsTimeLyrics;

public class BugsLyrics extends BugsNetworkStatus {

    private BugsTimeLyrics result;

    public BugsTimeLyrics getResult() {
        return result;
    }
}
