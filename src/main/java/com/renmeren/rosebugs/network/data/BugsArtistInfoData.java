/*
 * Artist detail reply: Gson fills result from the "result" key.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsArtistData;

public class BugsArtistInfoData extends BugsNetworkStatus {
    BugsArtistData result;

    public BugsArtistData getResult() {
        return result;
    }

}
