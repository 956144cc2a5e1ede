/*
 * Carries a music PD's info id, update date, album count, nickname and image, and parcels them as
 * four strings followed by the image Parcelable. The Parcel constructor and writeToParcel must
 * keep that exact order, and instances are built only from a Parcel here, since no public
 * constructor or setter exists.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsMusicPdData implements Parcelable {

    String musicpd_info_id;
    String upd_dt;
    /**
     * Stored as a string, not a number, so it is parcelled with writeString like the other text
     * fields.
     */
    String musicpd_album_count;
    String nickname;
    BugsImageData image;

    public static final Creator<BugsMusicPdData> CREATOR = new Creator<BugsMusicPdData>() {
        @Override
        public BugsMusicPdData createFromParcel(Parcel in) {
            return new BugsMusicPdData(in);
        }

        @Override
        public BugsMusicPdData[] newArray(int size) {
            return new BugsMusicPdData[size];
        }
    };

    /**
     * Reads the four strings first, then the image, matching writeToParcel.
     */
    protected BugsMusicPdData(Parcel in) {
        musicpd_info_id = in.readString();
        upd_dt = in.readString();
        musicpd_album_count = in.readString();
        nickname = in.readString();
        image = in.readParcelable(BugsImageData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicpd_info_id);
        dest.writeString(upd_dt);
        dest.writeString(musicpd_album_count);
        dest.writeString(nickname);
        // Written last with the caller's flags; the image class does its own parcelling.
        dest.writeParcelable(image, flags);
    }

    public String getMusicpd_info_id() {
        return musicpd_info_id;
    }

    public String getUpd_dt() {
        return upd_dt;
    }

    public String getMusicpd_album_count() {
        return musicpd_album_count;
    }

    public String getNickname() {
        return nickname;
    }

    public BugsImageData getImage() {
        return image;
    }

}
