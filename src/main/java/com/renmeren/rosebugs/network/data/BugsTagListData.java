/*
 * Tag list reply: Gson fills list from the "list" key.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsTagData;

import java.util.ArrayList;

public class BugsTagListData extends BugsNetworkStatus {
    ArrayList<BugsTagData> list ;

    public ArrayList<BugsTagData> getList() {
        return list;
    }
}
