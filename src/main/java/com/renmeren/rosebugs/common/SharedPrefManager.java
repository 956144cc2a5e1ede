/*
 * Wraps one private SharedPreferences file named "pref" that holds the login session, a search
 * history list and assorted string settings. The generic getters open it through RoseApp's
 * application context, while most writers open it through the Context they are passed; both use
 * the same file name, so they address one store. Session values are stored field by field under
 * the BUGS key constants. They can be exported to a JSON string, restored from one, filled from
 * token and user objects, or blanked. The two methods that fill or blank the session commit
 * synchronously and only then broadcast a login state change, so receivers that read the
 * preferences see the new values.
 */
package com.renmeren.rosebugs.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.network.data.BugsAccessTokenData;
import com.renmeren.rosebugs.network.data.BugsUserInfo;
import com.renmeren.rosebugs.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefManager {
    /**
     * Key names for stored header values, the product id and the auth code; PRODUCT_ID is read by
     * getBugsHeaderUserAgent and AUTH_CODE is written by setBugsAuthCode.
     */
    public static final String Authorization = "BUGS_Authorization";
    public static final String USER_AGENT = "BUGS_User-Agent";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String AUTH_CODE = "AUTH_CODE";

    /**
     * Key under which the whole search history is kept as one Gson JSON array string.
     */
    public static final String SEARCH_HISTORY_JSON = "search_history_json";


    /***********************************************************************
     * Default function
     ***********************************************************************/
    private static SharedPreferences getSharedPreferences() {
        // Every accessor in this class uses this file name, so both overloads reach the same
        // store.
        return RoseApp.getContext().getSharedPreferences("pref", Context.MODE_PRIVATE); // PRIVATE 0
    }

    /**
     * Same file as the overload above, opened through the caller's context instead of RoseApp's.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE); // PRIVATE 0
    }

    /**
     * Returns default_value only when the key has never been written; a key stored as an empty
     * string returns the empty string, not the default.
     */
    public static String getStringPreferences(String key, String default_value) {
        SharedPreferences pref = getSharedPreferences();
        return pref.getString(key, default_value);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds another type, so each key must
     * keep one type; the BUGS constants note which keys hold booleans.
     */
    public static boolean getBooleanPreferences(String key, boolean default_value) {
        SharedPreferences pref = getSharedPreferences();
        return pref.getBoolean(key, default_value);
    }


    /***********************************************************************
     * Authorization
     ***********************************************************************/

    public static String getBugsHeaderUserAgent(String app_name){
        // Builds a pipe-separated value of seven fields in fixed order: Client, app_name, version,
        // model, product id, device, vendor. Model and device are both ROSE_ plus Build.MODEL, so
        // app_name "A" and model "X1" give Client|A|5.11.04|ROSE_X1|<product>|ROSE_X1|<vendor>.
        final String modelName = "ROSE_"+Build.MODEL;
        final String deviceName = "ROSE_"+Build.MODEL;
        final String versionName = "5.11.04";
        // Falls back to Utils.getProductVersion() only when PRODUCT_ID has never been stored.
        final String productId = SharedPrefManager.getStringPreferences(PRODUCT_ID, Utils.getProductVersion());
        final String vendor = "RENMEREN";

        String userAgent = "Client|" + app_name + "|" + versionName +
                "|" + modelName +
                "|" + productId +
                "|" + deviceName +
                "|" + vendor;

        return userAgent;
    }

    /**
     * Key names of the stored session fields; the inline notes give each stored type, and every
     * reader and writer below must use that type for that key. As compile-time String constants
     * they are allowed in this non-static inner class and are reached as BUGS.X without an
     * instance.
     */
    public class BUGS {
        public static final String AccessToken = "BUGS_AccessToken"; /* String */
        public static final String TokenType = "BUGS_TokenType"; /* String */
        public static final String RefreshToken = "BUGS_RefreshToken"; /* String */
        public static final String ExpiresIn = "BUGS_ExpiresIn"; /* String */
        public static final String Scope = "BUGS_Scope"; /* String */
        public static final String Nickname = "BUGS_Nickname"; /* String */
        public static final String AdultYn = "BUGS_AdultYn"; /* boolean */
        public static final String StreamingYn = "BUGS_StreamingYn"; /* boolean */
        public static final String FlacPremiumYn = "BUGS_FlacPremiumYn"; /* boolean */
        public static final String ProductName = "BUGS_ProductName"; /* String */
        public static final String ProductDisplayEndDt = "BUGS_ProductDisplayEndDt"; /* String */
    }

    /**
     * Reads through the application context; false when no session was stored or after it was
     * cleared.
     */
    public static boolean getAdultYn(){
        SharedPreferences pref = getSharedPreferences();
        return pref.getBoolean(BUGS.AdultYn, false);
    }

    /***********************************************************************
     * SearchHistory
     ***********************************************************************/

    public static ArrayList getSearchHistory(Context context){
        // An absent key yields the empty string, which Gson parses to null; the null check below
        // turns that into an empty list.
        SharedPreferences pref = getSharedPreferences(context);
        Gson gson = new Gson();
        ArrayList<String> result = new ArrayList<>();

        String json = pref.getString(SEARCH_HISTORY_JSON, "");
        if (json == null) {
            return result;
        }
        // The anonymous TypeToken subclass captures ArrayList<String>, so Gson builds a list of
        // strings.
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        if (listType == null)
            return result;
        // A stored value that is not valid JSON makes Gson throw JsonSyntaxException, which is not
        // caught here.
        result = gson.fromJson(json,listType);
        // Covers both the empty-string case and a list saved as null, since Gson writes null as
        // the text "null", which parses back to null.
        if (result == null) {
            return new ArrayList<>();
        } else {
            return result;
        }
    }

    /**
     * Replaces the whole history with the given list; order and duplicates are kept exactly as
     * passed, e.g. ["a","b","a"] round-trips unchanged.
     */
    public static void setSearchHistory(Context context,ArrayList<String> historyList){
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        Gson gson = new Gson();
        String json = gson.toJson(historyList);

        edit.putString(SEARCH_HISTORY_JSON, json);
        // commit writes synchronously, so a getSearchHistory call right after sees the new list.
        edit.commit();
    }


    /***********************************************************************
     * BugsController
     ***********************************************************************/
    public static String getBugsSessionData(Context context) {
        // Exports all eleven session fields as a flat JSON object keyed by the BUGS constants;
        // unstored strings come out as "" and the three flags as false, so every key is always
        // present.
        HashMap<String, Object> session = new HashMap<>();

        session.put(BUGS.AccessToken, getStringPreferences(BUGS.AccessToken, ""));
        session.put(BUGS.TokenType, getStringPreferences(BUGS.TokenType, ""));
        session.put(BUGS.RefreshToken, getStringPreferences(BUGS.RefreshToken, ""));

        session.put(BUGS.ExpiresIn, getStringPreferences(BUGS.ExpiresIn, ""));
        session.put(BUGS.Scope, getStringPreferences(BUGS.Scope, ""));

        session.put(BUGS.Nickname, getStringPreferences(BUGS.Nickname, ""));
        session.put(BUGS.AdultYn, getBooleanPreferences(BUGS.AdultYn, false));

        session.put(BUGS.StreamingYn, getBooleanPreferences(BUGS.StreamingYn, false));
        session.put(BUGS.FlacPremiumYn, getBooleanPreferences(BUGS.FlacPremiumYn, false));
        session.put(BUGS.ProductName, getStringPreferences(BUGS.ProductName, ""));
        session.put(BUGS.ProductDisplayEndDt, getStringPreferences(BUGS.ProductDisplayEndDt, ""));

        // Key order in the string follows HashMap iteration, so consumers must look fields up by
        // name.
        return new JSONObject(session).toString();
    }

    public static boolean setBugsSessionData(Context context, String sessionData) {

        // Returns true only when the incoming AccessToken differs from the stored one. A null
        // string or unparsable JSON writes nothing and returns false.
        boolean isDifferent = false;
        if (sessionData != null) {
            SharedPreferences pref = getSharedPreferences(context);
            SharedPreferences.Editor edit = pref.edit();

            {
                JSONObject jsonObj = null;
                try {
                    if (sessionData != null) {
                        jsonObj = new JSONObject(sessionData);
                        if (jsonObj.optString(BUGS.AccessToken) != null) {
                            // The stored token is read before the commit, so the comparison is
                            // against the previous session; stored "" and incoming "t1" give true,
                            // and a second identical call gives false.
                            if (!getStringPreferences(BUGS.AccessToken, "").equals(jsonObj.optString(BUGS.AccessToken))) {
                                isDifferent = true;
                            } else {
                                isDifferent = false;
                            }
                        }

                        // Every field is overwritten. optString turns a missing key into "" and
                        // optBoolean a missing flag into false, so a partial object blanks the
                        // fields it omits.
                        edit.putString(BUGS.AccessToken, jsonObj.optString(BUGS.AccessToken));
                        edit.putString(BUGS.TokenType, jsonObj.optString(BUGS.TokenType));
                        edit.putString(BUGS.RefreshToken, jsonObj.optString(BUGS.RefreshToken));
                        edit.putString(BUGS.ExpiresIn, jsonObj.optString(BUGS.ExpiresIn));
                        edit.putString(BUGS.Scope, jsonObj.optString(BUGS.Scope));
                        edit.putString(BUGS.Nickname, jsonObj.optString(BUGS.Nickname));
                        edit.putBoolean(BUGS.AdultYn, jsonObj.optBoolean(BUGS.AdultYn, false));
                        edit.putBoolean(BUGS.StreamingYn, jsonObj.optBoolean(BUGS.StreamingYn, false));
                        edit.putBoolean(BUGS.FlacPremiumYn, jsonObj.optBoolean(BUGS.FlacPremiumYn, false));
                        edit.putString(BUGS.ProductName, jsonObj.optString(BUGS.ProductName));
                        edit.putString(BUGS.ProductDisplayEndDt, jsonObj.optString(BUGS.ProductDisplayEndDt));
                    }
                } catch (JSONException e) {
                    // After a parse error no puts have been queued, so the commit below leaves
                    // storage unchanged.
                    e.printStackTrace();
                }
            }

            edit.commit();
        }

        return isDifferent;
    }

    /**
     * Stores the auth code under AUTH_CODE with a synchronous commit.
     */
    public static void setBugsAuthCode(Context context, String authCode) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(AUTH_CODE, authCode);
        edit.commit();
    }

    /**
     * Blanks every session field with "" or false rather than removing keys; since the readers'
     * defaults are also "" and false, the result reads the same as an empty store.
     */
    public static void setBugsAccessDataClear(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(BUGS.AccessToken, "");
        edit.putString(BUGS.TokenType, "");
        edit.putString(BUGS.RefreshToken, "");
        edit.putString(BUGS.ExpiresIn, "");
        edit.putString(BUGS.Scope, "");

        edit.putString(BUGS.Nickname, "");
        edit.putBoolean(BUGS.AdultYn, false);
        edit.putBoolean(BUGS.StreamingYn, false);
        edit.putBoolean(BUGS.FlacPremiumYn, false);

        edit.putString(BUGS.ProductName, "");
        edit.putString(BUGS.ProductDisplayEndDt, "");

        // The commit finishes before the broadcast, so a receiver that reads the preferences sees
        // the cleared session.
        edit.commit();

        // The Type extra carries the play type, so receivers can tell which login changed.
        Intent loginIntent = new Intent("com.renmeren.common.ACTION_LOGIN_STATE_CHANGE");
        loginIntent.putExtra("Type", ControlConst.PLAY_TYPE.BUGS.toString());
        context.sendBroadcast(loginIntent);
    }

    /**
     * Writes only the parts present. A null tokenData keeps the stored token fields and a null
     * member keeps nickname and adult flag. Null rights keep the two product flags, while product
     * name and end date are still written.
     */
    public static void setBugsAccessData(Context context, BugsAccessTokenData tokenData, BugsUserInfo userInfo) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        if (tokenData != null) {
            edit.putString(BUGS.AccessToken, tokenData.getAccess_token());
            edit.putString(BUGS.TokenType, tokenData.getToken_type());
            edit.putString(BUGS.RefreshToken, tokenData.getRefresh_token());
            edit.putString(BUGS.ExpiresIn, tokenData.getExpires_in());
            edit.putString(BUGS.Scope, tokenData.getScope());
        }

        if (userInfo != null) {
            if (userInfo.getMember() != null) {
                edit.putString(BUGS.Nickname, userInfo.getMember().getNickname());
                edit.putBoolean(BUGS.AdultYn, userInfo.getMember().isAdult_yn());
            }
            if (userInfo.getProduct() != null) {
                if (userInfo.getProduct().getRights() != null) {
                    edit.putBoolean(BUGS.StreamingYn, userInfo.getProduct().getRights().isStreaming_yn());
                    edit.putBoolean(BUGS.FlacPremiumYn, userInfo.getProduct().getRights().isFlac_premium_yn());
                }
                edit.putString(BUGS.ProductName, userInfo.getProduct().getProduct_name());
                edit.putString(BUGS.ProductDisplayEndDt, userInfo.getProduct().getProduct_display_end_dt());
            }
        }

        // Commits before broadcasting, for the same reason as in setBugsAccessDataClear.
        edit.commit();
        Intent loginIntent = new Intent("com.renmeren.common.ACTION_LOGIN_STATE_CHANGE");
        loginIntent.putExtra("Type", ControlConst.PLAY_TYPE.BUGS.toString());
        context.sendBroadcast(loginIntent);
    }

    /**
     * Generic synchronous string write into the same "pref" file, readable back with
     * getStringPreferences.
     */
    public static void setStringShared(Context context, String key, String value){
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(key, value);

        edit.commit();
    }
}
