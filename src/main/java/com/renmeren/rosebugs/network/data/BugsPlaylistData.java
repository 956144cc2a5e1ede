/*
 * Paged playlist reply: Gson fills list and pager from the keys of the same names, next to the
 * inherited ret_code and ret_msg.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsMyAlbumData;
import com.renmeren.rosebugs.data.BugsPagerData;

import java.util.ArrayList;

public class BugsPlaylistData extends BugsNetworkStatus {
    ArrayList<BugsMyAlbumData> list ;
    /**
     * Stays null, like list, when the reply lacks the key.
     */
    BugsPagerData pager ;

    public ArrayList<BugsMyAlbumData> getList() {
        return list;
    }

    public void setList(ArrayList<BugsMyAlbumData> list) {
        this.list = list;
    }

    public BugsPagerData getPager() {
        return pager;
    }

    public void setPager(BugsPagerData pager) {
        this.pager = pager;
    }
}
