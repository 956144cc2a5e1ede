/*
 * Album detail reply: Gson fills result from the "result" key.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsAlbumData;

public class BugsAlbumInfoData extends BugsNetworkStatus {
    BugsAlbumData result;

    public BugsAlbumData getResult() {
        return result;
    }
}
