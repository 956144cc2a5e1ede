/*
 * Music video detail reply: Gson fills result from the "result" key.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsMvData;

public class BugsMvItemData extends BugsNetworkStatus {
    private BugsMvData result;

    public BugsMvData getResult() {
        return result;
    }
}
