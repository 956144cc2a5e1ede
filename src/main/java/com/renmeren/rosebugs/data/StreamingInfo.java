/*
 * Carries two streaming service flags as a Parcelable and exposes them only through getters.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamingInfo implements Parcelable {

    boolean service_yn;
    boolean pps_yn;

    /**
     * Each flag travels as one byte, 1 for true and 0 for false, and is read back in the order
     * written: service_yn first, then pps_yn.
     */
    protected StreamingInfo(Parcel in) {
        service_yn = in.readByte() != 0;
        pps_yn = in.readByte() != 0;
    }

    public static final Creator<StreamingInfo> CREATOR = new Creator<StreamingInfo>() {
        @Override
        public StreamingInfo createFromParcel(Parcel in) {
            return new StreamingInfo(in);
        }

        @Override
        public StreamingInfo[] newArray(int size) {
            return new StreamingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (service_yn ? 1 : 0));
        dest.writeByte((byte) (pps_yn ? 1 : 0));
    }

    public boolean isPps_yn() {
        return pps_yn;
    }

    public boolean isService_yn() {
        return service_yn;
    }
}
