/*
 * Token deletion reply: Gson fills result, error and error_description from the keys of the same
 * names; any absent key leaves its field null.
 */
package com.renmeren.rosebugs.network.data;

public class BugsDeleteAccessTokenData extends BugsNetworkStatus {
    private String result ;
    private String error ;
    private String error_description ;

    public String getError() {
        return error ;
    }

    public String getError_description() {
        return error_description ;
    }

    public String getResult() {
        return result ;
    }
}
