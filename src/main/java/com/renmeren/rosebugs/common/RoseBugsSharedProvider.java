/*
 * Content provider that answers reads through insert rather than query. The first path segment
 * names a key, and the returned URI repeats that key with the stored value appended as another
 * path segment. For auth_token the value is the saved access token from SharedPrefManager; for
 * user_agent it is the header user agent. Any other key, or a URI with no path, gets the incoming
 * URI back unchanged. query and getType return null; delete and update return 0.
 */
package com.renmeren.rosebugs.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * Description :
 * provider data 조회(동기화)
 */

public class RoseBugsSharedProvider extends ContentProvider {

    private final String LOG_TAG = RoseBugsSharedProvider.class.getSimpleName();
    private static final String AUTHORITY = "com.renmeren.rosebugs.RoseBugsSharedProvider";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String USER_AGENT = "user_agent";

    private Context mContext;

    @Override
    public boolean onCreate() {
        boolean result = false;

        mContext = this.getContext();


        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        int result = 0;

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        String key = "";
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 0) {
            key = segments.get(0);

            switch (key) {
                case AUTH_TOKEN:
                    // The value is joined into the URI as is, and an empty token still yields a
                    // URI whose path holds only the key.
                    uri = Uri.parse("content://" + AUTHORITY + "/" + key + "/" + SharedPrefManager.getStringPreferences("BUGS_AccessToken",""));
                    break;
                case USER_AGENT:
                    uri = Uri.parse("content://" + AUTHORITY + "/" + key + "/" + SharedPrefManager.getBugsHeaderUserAgent("ROSE"));
                    break;
            }
        }

        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }


    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;
        // The key is read from the path, but no branch uses it and the method always reports 0
        // rows.
        String key = "";

        List<String> segments = uri.getPathSegments();
        if (segments.size() > 0) {
            key = segments.get(0);
        }

        return result;
    }

}
