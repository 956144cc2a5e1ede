/*
 * Parcelable genre record holding a category, an id, a name and a list of menu entries, with
 * Lombok getters only. Fields are read from the Parcel in the same order writeToParcel writes
 * them. The menu list is parceled through BugsGenreMenuData.CREATOR.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Getter;

@Getter
public class BugsGenreData implements Parcelable {
    private String genre_category;
    private ArrayList<BugsGenreMenuData> menus;
    private int genre_id;
    private String genre_nm;

    protected BugsGenreData(Parcel in) {
        genre_category = in.readString();
        menus = in.createTypedArrayList(BugsGenreMenuData.CREATOR);
        // The int sits between the menu list and the name; moving either write without the
        // matching read shifts every later field.
        genre_id = in.readInt();
        genre_nm = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(genre_category);
        dest.writeTypedList(menus);
        dest.writeInt(genre_id);
        dest.writeString(genre_nm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsGenreData> CREATOR = new Creator<BugsGenreData>() {
        @Override
        public BugsGenreData createFromParcel(Parcel in) {
            return new BugsGenreData(in);
        }

        @Override
        public BugsGenreData[] newArray(int size) {
            return new BugsGenreData[size];
        }
    };
}
