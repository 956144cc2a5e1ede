/*
 * Reads and sets a meter mode and an on/off state held by a content provider under AUTHORITY.
 * Getters call insert with empty values and read the answer from path segment 1 of the returned
 * Uri. Setters send an integer through update under the matching DATA key.
 */
package com.renmeren.rosebugs.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class VuMeterProvider {

    // Values and Table name
    public static final String AUTHORITY            = "com.renmeren.rosevumeter.VuMeterProvider";
    /**
     * Path names appended to the authority: the _GET and _SIZE paths go to insert, the _SET paths
     * go to update, and the _DATA names are ContentValues keys.
     */
    public static final String VU_MODE_SIZE         = "VU_MODE_SIZE";
    public static final String VU_MODE_SET          = "VU_MODE_SET";
    public static final String VU_MODE_GET          = "VU_MODE_GET";
    public static final String VU_MODE_DATA         = "VU_MODE_DATA";

    public static final String VU_ON_OFF_SET        = "VU_ON_OFF_SET";
    public static final String VU_ON_OFF_GET        = "VU_ON_OFF_GET";
    public static final String VU_ON_OFF_DATA       = "VU_ON_OFF_DATA";

    public static String getVuModeSize(Context context){
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        Uri uri = resolver.insert(Uri.parse("content://"+AUTHORITY + "/"+ VU_MODE_SIZE), contentValues);
        return uri.getPathSegments().get(1);
    }

    public static String getVuMeter(Context context){
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        Uri uri = resolver.insert(Uri.parse("content://"+AUTHORITY + "/"+ VU_MODE_GET), contentValues);
        return uri.getPathSegments().get(1);
    }

    public static void setVuMeter(Context context, int index){
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VU_MODE_DATA, index);

        // Selection and arguments are null, and the row count update returns is ignored.
        resolver.update(Uri.parse("content://"+AUTHORITY + "/"+ VU_MODE_SET), contentValues, null, null);
    }

    public static String getVuOnOff(Context context){
        ContentResolver resolver = context.getContentResolver();
        // Defaults to "0" when there is no resolver or the provider returns no Uri; the other
        // getters have no such fallback.
        String result = "0";
        if(resolver != null) {
            ContentValues contentValues = new ContentValues();
            Uri uri = resolver.insert(Uri.parse("content://" + AUTHORITY + "/" + VU_ON_OFF_GET), contentValues);
            if (uri != null) result = uri.getPathSegments().get(1);
        }
        return result;
    }

    public static void setVuOnOff(Context context, int index){
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VU_ON_OFF_DATA, index);

        resolver.update(Uri.parse("content://"+AUTHORITY + "/"+ VU_ON_OFF_SET), contentValues, null, null);
    }

}
