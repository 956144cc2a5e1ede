/*
 * Paged artist list reply: Gson fills list and pager from the keys of the same names, next to the
 * inherited ret_code and ret_msg.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsArtistData;
import com.renmeren.rosebugs.data.BugsPagerData;

import java.util.ArrayList;

public class BugsArtistListData extends BugsNetworkStatus {
    ArrayList<BugsArtistData> list;
    /**
     * Stays null, like list, when the reply lacks the key.
     */
    BugsPagerData pager;

    public ArrayList<BugsArtistData> getList() {
        return list;
    }

    public void setList(ArrayList<BugsArtistData> list) {
        this.list = list;
    }

    public BugsPagerData getPager() {
        return pager;
    }

    public void setPager(BugsPagerData pager) {
        this.pager = pager;
    }
}
