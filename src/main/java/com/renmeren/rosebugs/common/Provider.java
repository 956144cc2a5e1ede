/*
 * Reads and writes the hdmi_on_off setting through a content provider's settings URI. The stored
 * integer maps to a boolean: the getter queries the first row, and the setter updates with 1 or 0.
 */
package com.renmeren.rosebugs.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class Provider {

    private static String URL = "content://com.renmeren.roseware.RoseWareProvider/token";
    private static String SETTING_URL = "content://com.renmeren.roseware.RoseWareProvider/settings";

    public static boolean getHdmiDB(Context context) {

        // Starts at -1 so a null cursor also falls through to false.
        int hdmiOnOff = -1;

        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(SETTING_URL);
        Cursor c = cr.query(uri, null, null, null, null);

        if (c != null) {
            // An empty answer, or one without the column, reads as off.
            if (c.moveToFirst() && c.getColumnIndex("hdmi_on_off") >= 0) {
                hdmiOnOff = c.getInt((c.getColumnIndex("hdmi_on_off")));
            }

            c.close();
        }

        // Only a stored 1 counts as on; 0, -1 or any other number gives false.
        return hdmiOnOff == 1;
    }

    public static void setHdmiDB (Context context , boolean onOff) {

        int hdmiOnOff = 0;

        if ( onOff ) {
            hdmiOnOff = 1;
        }

        ContentValues values = new ContentValues();
        values.put("hdmi_on_off", hdmiOnOff);
        Uri uri = Uri.parse(SETTING_URL);
        // No selection is passed, so the provider decides which rows at this URI take the value;
        // the returned row count is ignored.
        context.getContentResolver().update(uri, values, null, null);

    }
}
