/*
 * Holds two rights flags for a product and parcels each one as a single byte, 1 for true and 0 for
 * false. The constructor reads them in the same order writeToParcel writes them: streaming first,
 * then FLAC premium.
 */
package com.renmeren.rosebugs.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsUserInfoProductRights implements Parcelable {

    boolean streaming_yn;
    boolean flac_premium_yn;

    protected BugsUserInfoProductRights(Parcel in) {
        // Any non-zero byte counts as true, so the 1 written for true reads back as true and 0
        // reads back as false.
        streaming_yn = in.readByte() != 0;
        flac_premium_yn = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (streaming_yn ? 1 : 0));
        dest.writeByte((byte) (flac_premium_yn ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsUserInfoProductRights> CREATOR = new Creator<BugsUserInfoProductRights>() {
        @Override
        public BugsUserInfoProductRights createFromParcel(Parcel in) {
            return new BugsUserInfoProductRights(in);
        }

        @Override
        public BugsUserInfoProductRights[] newArray(int size) {
            return new BugsUserInfoProductRights[size];
        }
    };

    public boolean isStreaming_yn() {
        return streaming_yn;
    }

    public boolean isFlac_premium_yn() {
        return flac_premium_yn;
    }
}
