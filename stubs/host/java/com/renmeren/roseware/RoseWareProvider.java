package com.renmeren.roseware;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in (stubs/) for the player's settings app RoseWare, which can't be had: its settings
 * provider, content://AUTHORITY/settings with the column hdmi_on_off (0 or 1), read and updated.
 * It shares RoseWareSharedProvider's settings.
 */
public class RoseWareProvider extends ContentProvider {
    public static final String AUTHORITY = "com.renmeren.roseware.RoseWareProvider";
    private static final String HDMI = "hdmi_on_off";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {HDMI});
        cursor.addRow(new Object[] {Integer.parseInt(RoseWareSharedProvider.get(HDMI))});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        RoseWareSharedProvider.set(HDMI, String.valueOf(values.getAsInteger(HDMI)));
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
