/*
 * Parcelable album record with id, title, date and validity strings, an image, an artist list and
 * like info. Lombok generates getters for every field except image, which is exposed as
 * getImageData, plus a setter for favCnt. The Parcel constructor must read fields in the same
 * order writeToParcel writes them.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
public class BugsAlbumData implements Parcelable {
    String album_id;
    String title;
    String upd_dt;
    String valid_yn;
    @Getter(AccessLevel.NONE)
    BugsImageData image;
    ArrayList<BugsArtistData> artists;
    BugsAdhoc_attr adhoc_attr;
    /**
     * favCnt is not written to the parcel, so an unparceled copy holds 0 here.
     */
    @Setter
    int favCnt;

    protected BugsAlbumData(Parcel in) {
        album_id = in.readString();
        title = in.readString();
        upd_dt = in.readString();
        valid_yn = in.readString();
        // Artists come before image and adhoc_attr in both directions; a null list written by
        // writeTypedList reads back as null.
        artists = in.createTypedArrayList(BugsArtistData.CREATOR);
        image = in.readParcelable(BugsImageData.class.getClassLoader());
        adhoc_attr = in.readParcelable(BugsAdhoc_attr.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(album_id);
        dest.writeString(title);
        dest.writeString(upd_dt);
        dest.writeString(valid_yn);
        dest.writeTypedList(artists);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(adhoc_attr, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsAlbumData> CREATOR = new Creator<BugsAlbumData>() {
        @Override
        public BugsAlbumData createFromParcel(Parcel in) {
            return new BugsAlbumData(in);
        }

        @Override
        public BugsAlbumData[] newArray(int size) {
            return new BugsAlbumData[size];
        }
    };
    public void setAlbumId(String id){
        album_id = id;
    }

    /**
     * Takes the place of the Lombok getter that is turned off on the image field.
     */
    public BugsImageData getImageData(){
        return image;
    }
}
