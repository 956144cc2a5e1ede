/*
 * Holds a theme's name and code and parcels them as two strings, name first. Instances come only
 * from a Parcel here, and the values are read through getters.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsThemeData implements Parcelable {

    String theme_nm;
    String theme_code;

    public static final Creator<BugsThemeData> CREATOR = new Creator<BugsThemeData>() {
        @Override
        public BugsThemeData createFromParcel(Parcel in) {
            return new BugsThemeData(in);
        }

        @Override
        public BugsThemeData[] newArray(int size) {
            return new BugsThemeData[size];
        }
    };

    /**
     * Reads name then code, the same order writeToParcel writes.
     */
    protected BugsThemeData(Parcel in) {
        theme_nm = in.readString();
        theme_code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the constructor; swapping them would swap name and code.
        dest.writeString(theme_nm);
        dest.writeString(theme_code);
    }

    public String getTheme_code() {
        return theme_code;
    }

    public String getTheme_nm() {
        return theme_nm;
    }

}
