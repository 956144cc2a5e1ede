/*
 * Reply wrapper: Gson maps the "result" key to a BugsUserInfo.
 */
package com.renmeren.rosebugs.network.data;

public class BugsUserInfoData extends BugsNetworkStatus {

    BugsUserInfo result;

    public BugsUserInfo getResult() {
        return result;
    }
}
