/*
 * Reply wrapper: Gson maps the "result" key to a BugsMusicPdEsalbumData.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsMusicPdEsalbumData;

public class BugsMusicPdEsAlbumInfoData extends BugsNetworkStatus {
    BugsMusicPdEsalbumData result;

    public BugsMusicPdEsalbumData getResult() {
        return result;
    }
}
