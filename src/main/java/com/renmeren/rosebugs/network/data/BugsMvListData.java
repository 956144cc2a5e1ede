/*
 * Paged music video list reply: Gson fills list and pager from the keys of the same names. list
 * has no setter, so only parsing fills it.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsMvData;
import com.renmeren.rosebugs.data.BugsPagerData;

import java.util.ArrayList;

public class BugsMvListData extends BugsNetworkStatus {

    ArrayList<BugsMvData> list ;
    BugsPagerData pager ;

    public ArrayList<BugsMvData> getList() {
        return list;
    }

    public BugsPagerData getPager() {
        return pager;
    }


    public void setPager(BugsPagerData pager) {
        this.pager = pager;
    }

}
