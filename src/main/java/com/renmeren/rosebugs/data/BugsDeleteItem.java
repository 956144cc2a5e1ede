/*
 * Parcelable bundle describing a removal from a track list: the removed positions, the removed
 * tracks and a total count. It is built with the public constructor and read through three plain
 * getters, which return the held array and list themselves rather than copies.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BugsDeleteItem implements Parcelable {
    int [] deletePosition;
    ArrayList<BugsTrackData> deleteArr;
    int totalCnt;

    /**
     * Keeps the references as given, so later changes the caller makes to the array or list show
     * through the getters.
     */
    public BugsDeleteItem(int [] deletePosition, ArrayList<BugsTrackData> deleteArr, int totalCnt){
        this.deletePosition = deletePosition;
        this.deleteArr      = deleteArr;
        this.totalCnt       = totalCnt;
    }

    protected BugsDeleteItem(Parcel in) {
        // A null array or list written on the other side reads back as null, because
        // createIntArray and createTypedArrayList mirror the null markers of the matching write
        // calls.
        deletePosition = in.createIntArray();
        deleteArr = in.createTypedArrayList(BugsTrackData.CREATOR);
        totalCnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(deletePosition);
        dest.writeTypedList(deleteArr);
        dest.writeInt(totalCnt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsDeleteItem> CREATOR = new Creator<BugsDeleteItem>() {
        @Override
        public BugsDeleteItem createFromParcel(Parcel in) {
            return new BugsDeleteItem(in);
        }

        @Override
        public BugsDeleteItem[] newArray(int size) {
            return new BugsDeleteItem[size];
        }
    };

    public int [] getDeletePosition(){
        return deletePosition;
    }

    public ArrayList<BugsTrackData> getDeleteArr(){
        return deleteArr;
    }
    public int getTotalCnt(){
        return totalCnt;
    }
}
