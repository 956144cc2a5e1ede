package com.renmeren.rosebugs.network.data;

/**
 * The OAuth token answer of the sign-in (code exchange and refresh). Each field stays null when
 * its JSON key is absent.
 */
public class BugsAccessTokenData extends BugsNetworkStatus {
    private String access_token;
    private String token_type;
    private String refresh_token;
    private String expires_in;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }
}
