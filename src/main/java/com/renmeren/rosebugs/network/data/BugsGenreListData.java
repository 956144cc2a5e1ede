/*
 * Genre list reply that Gson fills from the "list" key. Through CREATOR it can also be written to
 * and rebuilt from a Parcel, for example inside an Intent or a Bundle.
 */
package com.renmeren.rosebugs.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmeren.rosebugs.data.BugsGenreData;

import java.util.ArrayList;

public class BugsGenreListData extends BugsNetworkStatus implements Parcelable {

    public static final Creator<BugsGenreListData> CREATOR = new Creator<BugsGenreListData>() {
        @Override
        public BugsGenreListData createFromParcel(Parcel in) {
            return new BugsGenreListData(in);
        }

        @Override
        public BugsGenreListData[] newArray(int size) {
            return new BugsGenreListData[size];
        }
    };
    private ArrayList<BugsGenreData> list;

    /**
     * Reads the list back in the form writeToParcel wrote it. ret_code and ret_msg are not
     * parcelled, so a rebuilt copy has 0 and null.
     */
    protected BugsGenreListData(Parcel in) {
        list = in.createTypedArrayList(BugsGenreData.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList writes each item through BugsGenreData's own writeToParcel. It must stay
        // paired with createTypedArrayList in the constructor.
        parcel.writeTypedList(list);
    }

    public ArrayList<BugsGenreData> getList() {
        return list;
    }
}
