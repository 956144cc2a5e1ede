/*
 * Describes one music PD album: id, title, the PD who made it, tags, image, an extra attribute
 * object and a favourite count. Parcelling writes the two strings, the PD, the typed tag list, the
 * image and the attribute object, in that order, and the Parcel constructor reads them back the
 * same way. favCnt is not part of the parcel, so it is 0 on a copy until setFavCnt runs again.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BugsMusicPdEsalbumData implements Parcelable {

    String es_album_id;
    String title;
    BugsMusicPdData musicpd;
    /**
     * Parcelled with writeTypedList and rebuilt with BugsTagData.CREATOR; on Android a null list
     * is written as -1 and read back as null.
     */
    ArrayList<BugsTagData> tags;
    BugsImageData image;
    BugsAdhoc_attr adhoc_attr;
    /**
     * Changed only through setFavCnt and not parcelled; an unparcelled copy starts at 0.
     */
    int favCnt;

    public static final Creator<BugsMusicPdEsalbumData> CREATOR = new Creator<BugsMusicPdEsalbumData>() {
        @Override
        public BugsMusicPdEsalbumData createFromParcel(Parcel in) {
            return new BugsMusicPdEsalbumData(in);
        }

        @Override
        public BugsMusicPdEsalbumData[] newArray(int size) {
            return new BugsMusicPdEsalbumData[size];
        }
    };

    /**
     * Order must match writeToParcel: id, title, PD, tags, image, attribute object.
     */
    protected BugsMusicPdEsalbumData(Parcel in) {
        es_album_id = in.readString();
        title = in.readString();
        musicpd = in.readParcelable(BugsMusicPdData.class.getClassLoader());
        // Uses the tag CREATOR directly rather than a class loader, because the list is written as
        // a typed list without class names.
        tags = in.createTypedArrayList(BugsTagData.CREATOR);
        image = in.readParcelable(BugsImageData.class.getClassLoader());
        adhoc_attr = in.readParcelable(BugsAdhoc_attr.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(es_album_id);
        dest.writeString(title);
        dest.writeParcelable(musicpd, flags);
        dest.writeTypedList(tags);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(adhoc_attr, flags);
    }

    public String getEs_album_id() {
        return es_album_id;
    }

    public String getTitle() {
        return title;
    }

    public BugsMusicPdData getMusicpd() {
        return musicpd;
    }

    public ArrayList<BugsTagData> getTags() {
        return tags;
    }

    public BugsImageData getImage() {
        return image;
    }

    public BugsAdhoc_attr getAdhoc_attr() {
        return adhoc_attr;
    }

    public int getFavCnt() {
        return favCnt;
    }

    /**
     * Sets only this object's count; the parcel does not carry it.
     */
    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

}
