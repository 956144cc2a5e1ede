/*
 * Wraps a streaming rights record that holds a single StreamingInfo, and parcels it as that one
 * nested Parcelable. The only constructor takes a Parcel, and the only accessor is a getter, so
 * the value stays as read.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsStreamRightData implements Parcelable {

    //bitrate 정보
    StreamingInfo streaming;

    public static final Creator<BugsStreamRightData> CREATOR = new Creator<BugsStreamRightData>() {
        @Override
        public BugsStreamRightData createFromParcel(Parcel in) {
            return new BugsStreamRightData(in);
        }

        @Override
        public BugsStreamRightData[] newArray(int size) {
            return new BugsStreamRightData[size];
        }
    };

    /**
     * Reads the one Parcelable that writeToParcel writes, using StreamingInfo's class loader to
     * rebuild it.
     */
    protected BugsStreamRightData(Parcel in) {
        streaming = in.readParcelable(StreamingInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags on to the nested object.
        dest.writeParcelable(streaming, flags);
    }

    public StreamingInfo getStreaming() {
        return streaming;
    }

}
