/*
 * Paged track list reply. Gson fills it from the "list" and "pager" keys; it can also be built
 * from a local list, or written to a Parcel and rebuilt through CREATOR.
 */
package com.renmeren.rosebugs.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmeren.rosebugs.data.BugsPagerData;
import com.renmeren.rosebugs.data.BugsTrackData;

import java.util.ArrayList;

public class BugsTrackListData extends BugsNetworkStatus implements Parcelable {

    public static final Creator<BugsTrackListData> CREATOR = new Creator<BugsTrackListData>() {
        @Override
        public BugsTrackListData createFromParcel(Parcel in) {
            return new BugsTrackListData(in);
        }

        @Override
        public BugsTrackListData[] newArray(int size) {
            return new BugsTrackListData[size];
        }
    };
    ArrayList<BugsTrackData> list ;

    BugsPagerData pager ;

    /**
     * Wraps an existing list. pager stays null, and ret_code and ret_msg keep their defaults of 0
     * and null.
     */
    public BugsTrackListData(ArrayList<BugsTrackData> list) {
        this.list = list;
    }


    /**
     * Only list crosses the Parcel, so a rebuilt copy loses pager and the status fields. Reading
     * must match the single typed list that writeToParcel writes.
     */
    protected BugsTrackListData(Parcel in) {
        list = in.createTypedArrayList(BugsTrackData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<BugsTrackData> getList() {
        return list;
    }

    public BugsPagerData getPager() {
        return pager;
    }

    public void setList(ArrayList<BugsTrackData> list) {
        this.list = list;
    }

    public void setPager(BugsPagerData pager) {
        this.pager = pager;
    }

}
