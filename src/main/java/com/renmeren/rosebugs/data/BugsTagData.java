/*
 * Holds a tag's id and name, made either from the two strings or from a Parcel. Both are parcelled
 * as strings, id first and name second, and the Parcel constructor and writeToParcel must keep
 * that order.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsTagData implements Parcelable{

    String tag_id;
    String tag_nm;

    /**
     * The only public way to make a tag; both values are stored as given, including null.
     */
    public BugsTagData(String tag_id, String tag_nm) {
        this.tag_id = tag_id;
        this.tag_nm = tag_nm;
    }

    /**
     * Reads id before name, matching writeToParcel.
     */
    protected BugsTagData(Parcel in) {
        tag_id = in.readString();
        tag_nm = in.readString();
    }

    /**
     * Also used by the album class to rebuild typed tag lists.
     */
    public static final Creator<BugsTagData> CREATOR = new Creator<BugsTagData>() {
        @Override
        public BugsTagData createFromParcel(Parcel in) {
            return new BugsTagData(in);
        }

        @Override
        public BugsTagData[] newArray(int size) {
            return new BugsTagData[size];
        }
    };

    public String getTag_nm() {
        return tag_nm;
    }

    public String getTag_id() {
        return tag_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id first; swapping these lines would swap id and name on the receiving side.
        dest.writeString(tag_id);
        dest.writeString(tag_nm);
    }
}
