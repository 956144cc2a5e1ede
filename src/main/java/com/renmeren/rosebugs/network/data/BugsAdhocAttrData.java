/*
 * Reply wrapper: Gson fills result from the "result" key; getAdhoc_attr returns it.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsAdhoc_attr;

public class BugsAdhocAttrData extends BugsNetworkStatus {
    BugsAdhoc_attr result;

    public BugsAdhoc_attr getAdhoc_attr() {
        return result;
    }
}
