package com.renmeren.rosebugs.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public class RoseWareSharedProvider {

    // URI definitions

    private static final String AUTHORITY = "com.renmeren.roseware.RoseWareSharedProvider";

    /**
     * Key names sent as the first path segment; the value comes back after the key in the reply's
     * path.
     */
    public static final String ROSE_API_URL               = "rose_api_url";
    public static final String ACCESS_KEY                 = "rose_access_key";
    public static final String EMAIL                      = "rose_email";
    public static final String USER_ID                    = "rose_user_id";
    public static final String PLAY_INFO_MODE             = "play_info_mode";
    public static final String DEVICE_NAME                = "device_name";
    public static final String EQ_VISIBLE                 = "eq_visible";
    public static final String EQ_ENABLE                  = "eq_enalbe";
    public static final String APP_SYNC_MODE              = "app_sync_mode";

    /**
     * Example: a reply path of rose_access_key/abc gives abc; an empty string comes back for a
     * null context or a reply with no value segment.
     */
    public static String getRoseAccessKey(final Context context) {
        if (context == null) return "";

        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + ACCESS_KEY;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 1) {
                return  segments.get(1);
            }

        }
        return  "";
    }

    /**
     * Defaults to mode 1. A reply of play_info_mode/2 gives 2, while a non-numeric segment makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int getPlayInfoMode(final Context context) {
        if (context == null) return 1;

        String value = "";
        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + PLAY_INFO_MODE;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 1) {
                value = segments.get(1);
            }

        }

        // An answer without a value gives the default mode, as a missing context does.
        return value.isEmpty() ? 1 : Integer.parseInt(value);
    }

    /**
     * Same insert-and-read pattern as the access key: segment 1 of the reply, or an empty string.
     */
    public static String getDeviceName(final Context context) {
        if (context == null) return "";

        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + DEVICE_NAME;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 1) {
                return  segments.get(1);
            }

        }
        return  "";
    }

    /**
     * Returns segment 1 of the reply; isLoginState treats a non-empty result as logged in.
     */
    public static String getRoseEmail(final Context context) {
        if (context == null) return "";

        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + EMAIL;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 1) {
                return  segments.get(1);
            }

        }
        return  "";
    }

    /**
     * Returns segment 1 of the reply, or an empty string for a null context or a short reply.
     */
    public static String getUserId(final Context context) {
        if (context == null) return "";

        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + USER_ID;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 1) {
                return segments.get(1);
            }

        }
        return "";
    }

    public static String getRoseApiUrl(final Context context) {
        if (context == null) return "";

        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + ROSE_API_URL;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 3) {
                return segments.get(1) + "//" + segments.get(2) + "/" + segments.get(3) + "/";
            }
        }
        return "";
    }

    public static boolean isLoginState(final Context context) {
        // A null context yields an empty email and so false.
        return getRoseEmail(context).length() > 0;
    }

    /**
     * The screen name is added to the request path, as in eq_visible/player. The reply's segment 1
     * goes through Boolean.parseBoolean, so only the text true, in any case, gives true. An empty
     * or missing value gives false.
     */
    public static boolean getEqVisible(final Context context, String screenName) {
        if (context == null) return false;

        String value = "";
        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + EQ_VISIBLE + "/" + screenName;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 1) {
                value = segments.get(1);
            }
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * Missing values and a null context both read as false, since Boolean.parseBoolean of an empty
     * string is false.
     */
    public static boolean getEqEnable(final Context context) {
        if (context == null) return false;

        String value = "";
        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + EQ_ENABLE;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 1) {
                value = segments.get(1);
            }

        }

        return Boolean.parseBoolean(value);
    }

    /**
     * Reads the sync flag as text; setAppSyncMode writes it as the number 1 or 0.
     */
    public static boolean getAppSyncMode(final Context context) {
        if (context == null) return false;

        String value = "";
        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            String userUri = "content://" + AUTHORITY + "/" + APP_SYNC_MODE;
            Uri uri = Uri.parse(userUri);
            Uri uriData = cResolver.insert(uri, new ContentValues());
            List<String> segments = uriData.getPathSegments();
            if (segments != null && segments.size() > 1) {
                value = segments.get(1);
            }

        }

        return Boolean.parseBoolean(value);
    }

    /**
     * Sends Value as 1 or 0 to the app_sync_mode URI with no selection. A null context skips the
     * write, and the update count is ignored.
     */
    public static void setAppSyncMode(final Context context, boolean sync) {
        if (context == null) return;

        ContentResolver cResolver = context.getContentResolver();
        if (cResolver != null) {
            ContentValues values = new ContentValues();
            int sync_value = sync ? 1 : 0;
            values.put("Value", sync_value);
            String userUri = "content://" + AUTHORITY + "/" + APP_SYNC_MODE;
            Uri uri = Uri.parse(userUri);
            cResolver.update(uri, values, null, null);
        }
    }


}
