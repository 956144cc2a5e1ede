/*
 * A network status response whose payload is a BugsUserStatusData, exposed through getResult.
 */
package com.renmeren.rosebugs.network.data;

import com.renmeren.rosebugs.data.BugsUserStatusData;

public class BugsUserStatus extends BugsNetworkStatus {

    private BugsUserStatusData result;

    public BugsUserStatusData getResult() {
        return result;
    }
}
