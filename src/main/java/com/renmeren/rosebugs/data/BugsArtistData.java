/*
 * Parcelable artist record with id, name, date and validity strings, an image, like info and a
 * genre list. Lombok adds getters for all fields and a setter for favCnt. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

@Getter
public class BugsArtistData implements Parcelable {
    String artist_id;
    String artist_nm;
    String upd_dt;
    String valid_yn;
    BugsImageData image;
    BugsAdhoc_attr adhoc_attr;
    ArrayList<BugsGenreData> genres;
    /**
     * Not parceled, so favCnt is 0 after a round trip through a Parcel.
     */
    @Setter
    int favCnt;

    protected BugsArtistData(Parcel in) {
        artist_id = in.readString();
        artist_nm = in.readString();
        upd_dt = in.readString();
        valid_yn = in.readString();
        // Nested parcelables are read with their own class loader so their CREATOR can be found; a
        // null written by writeParcelable reads back as null.
        image = in.readParcelable(BugsImageData.class.getClassLoader());
        adhoc_attr = in.readParcelable(BugsAdhoc_attr.class.getClassLoader());
        genres = in.createTypedArrayList(BugsGenreData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist_id);
        dest.writeString(artist_nm);
        dest.writeString(upd_dt);
        dest.writeString(valid_yn);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(adhoc_attr, flags);
        dest.writeTypedList(genres);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsArtistData> CREATOR = new Creator<BugsArtistData>() {
        @Override
        public BugsArtistData createFromParcel(Parcel in) {
            return new BugsArtistData(in);
        }

        @Override
        public BugsArtistData[] newArray(int size) {
            return new BugsArtistData[size];
        }
    };

    /**
     * The only hand-written setter for the id.
     */
    public void setArtistId(String id) {
        artist_id = id;
    }
}
