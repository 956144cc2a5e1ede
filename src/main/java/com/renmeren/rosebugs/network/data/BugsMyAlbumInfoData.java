/*
 * Reply wrapper: Gson maps the "result" key to a BugsMyAlbumData.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsMyAlbumData;

public class BugsMyAlbumInfoData extends BugsNetworkStatus {
    BugsMyAlbumData result ;

    public BugsMyAlbumData getResult() {
        return result;
    }
}
