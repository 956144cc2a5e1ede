/*
 * Status fields shared by the reply classes. Absent keys leave 0 and null.
 */
package com.renmeren.rosebugs.network.data;

public class BugsNetworkStatus {

    int ret_code ;
    String ret_msg ;

    public int getRet_code() {
        return ret_code ;
    }

    public String getRet_msg() {
        return ret_msg ;
    }

}
