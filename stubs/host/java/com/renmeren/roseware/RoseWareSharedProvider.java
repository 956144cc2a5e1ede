package com.renmeren.roseware;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in (stubs/) for the player's settings app RoseWare, which can't be had: its shared
 * provider. insert(content://AUTHORITY/key[/arg]) answers content://AUTHORITY/key/value; update of
 * app_sync_mode takes {"Value": 0 or 1}. The values come from stub/roseware.properties.
 */
public class RoseWareSharedProvider extends ContentProvider {
    public static final String AUTHORITY = "com.renmeren.roseware.RoseWareSharedProvider";

    private static final Properties SETTINGS = new Properties();

    /** Loads the settings file, with the server replacement's address in place of ${server}. */
    public static synchronized void load(String server) {
        SETTINGS.clear();
        try (InputStream in = RoseWareSharedProvider.class.getResourceAsStream("/stub/roseware.properties")) {
            SETTINGS.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SETTINGS.replaceAll((key, value) -> value.toString().replace("${server}", server));
    }

    public static synchronized String get(String key) {
        return SETTINGS.getProperty(key, "");
    }

    /** What the player's own screens change: the Rose account, HDMI, the sync mode. */
    public static synchronized void set(String key, String value) {
        SETTINGS.setProperty(key, value);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        String key = segments.get(0);
        // eq_visible/<screen>: one value for every screen
        return Uri.parse("content://" + AUTHORITY + "/" + key + "/" + get(key));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String key = uri.getPathSegments().get(0);
        Integer value = values.getAsInteger("Value");
        if (value == null) return 0;
        set(key, key.equals("app_sync_mode") ? String.valueOf(value == 1) : String.valueOf(value));
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
