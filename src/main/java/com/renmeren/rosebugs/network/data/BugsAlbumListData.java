/*
 * Paged album list reply: Gson fills list and pager from the keys of the same names, next to the
 * inherited ret_code and ret_msg.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsAlbumData;
import com.renmeren.rosebugs.data.BugsPagerData;

import java.util.ArrayList;

public class BugsAlbumListData extends BugsNetworkStatus {
    ArrayList<BugsAlbumData> list;
    /**
     * Stays null, like list, when the reply lacks the key.
     */
    BugsPagerData pager;

    public ArrayList<BugsAlbumData> getList() {
        return list;
    }

    public void setList(ArrayList<BugsAlbumData> list) {
        this.list = list;
    }

    public BugsPagerData getPager() {
        return pager;
    }

    public void setPager(BugsPagerData pager) {
        this.pager = pager;
    }

}
