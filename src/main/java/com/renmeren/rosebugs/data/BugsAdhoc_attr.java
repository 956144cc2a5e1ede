/*
 * Parcelable holder of a like count and a liked flag, with Lombok getters for both and a setter
 * for the flag only.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

@Getter
public class BugsAdhoc_attr implements Parcelable {
    int       likes_count;
    @Setter
    boolean   likes_yn;

    protected BugsAdhoc_attr(Parcel in) {
        likes_count = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel; any
        // nonzero byte reads back as true.
        likes_yn = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(likes_count);
        dest.writeByte((byte) (likes_yn ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsAdhoc_attr> CREATOR = new Creator<BugsAdhoc_attr>() {
        @Override
        public BugsAdhoc_attr createFromParcel(Parcel in) {
            return new BugsAdhoc_attr(in);
        }

        @Override
        public BugsAdhoc_attr[] newArray(int size) {
            return new BugsAdhoc_attr[size];
        }
    };
}
