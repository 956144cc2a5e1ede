/*
 * Theme list reply: Gson fills list from the "list" key.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsThemeData;

import java.util.ArrayList;

public class BugsThemeListData extends BugsNetworkStatus {
    ArrayList<BugsThemeData> list ;

    public ArrayList<BugsThemeData> getList() {
        return list;
    }
}
