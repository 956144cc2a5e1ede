/*
 * Member part of the user info: Gson fills nickname and adult_yn, and CREATOR lets the object be
 * written to and rebuilt from a Parcel.
 */
package com.renmeren.rosebugs.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsUserInfoMember implements Parcelable {

    String nickname;
    boolean adult_yn;

    /**
     * Reads fields in the order writeToParcel writes them. The flag travels as a single byte, and
     * any nonzero value reads back as true.
     */
    protected BugsUserInfoMember(Parcel in) {
        nickname = in.readString();
        adult_yn = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        // true is written as 1 and false as 0, matching the nonzero test in the constructor.
        dest.writeByte((byte) (adult_yn ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsUserInfoMember> CREATOR = new Creator<BugsUserInfoMember>() {
        @Override
        public BugsUserInfoMember createFromParcel(Parcel in) {
            return new BugsUserInfoMember(in);
        }

        @Override
        public BugsUserInfoMember[] newArray(int size) {
            return new BugsUserInfoMember[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public boolean isAdult_yn() {
        return adult_yn;
    }

}
