/*
 * Parcelable menu entry holding a display name and a path, with Lombok getters.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;

@Getter
public class BugsGenreMenuData implements Parcelable {
    private String path;
    private String menu_nm;

    protected BugsGenreMenuData(Parcel in) {
        // The parcel order is menu_nm then path, the reverse of the field declarations;
        // writeToParcel uses the same order, and the two must change together.
        menu_nm = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menu_nm);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsGenreMenuData> CREATOR = new Creator<BugsGenreMenuData>() {
        @Override
        public BugsGenreMenuData createFromParcel(Parcel in) {
            return new BugsGenreMenuData(in);
        }

        @Override
        public BugsGenreMenuData[] newArray(int size) {
            return new BugsGenreMenuData[size];
        }
    };
}
