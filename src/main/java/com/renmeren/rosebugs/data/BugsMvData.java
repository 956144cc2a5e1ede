/*
 * Holds one music video: id, title, grade, length, attribute type name, adult flag, artists,
 * bitrate strings, image, streaming rights and a favourite count. writeToParcel and the Parcel
 * constructor share one order, and the artists list comes third, not at the end, so any new field
 * has to go into both methods at the same position. The adult flag travels as a byte and favCnt is
 * left out of the parcel.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BugsMvData implements Parcelable {


    String mv_id;
    String mv_title;
    String mv_grade;
    /**
     * Kept as a string, so no duration arithmetic happens in this class.
     */
    String len;
    String attr_tp_nm;
    boolean adult_yn;
    ArrayList<BugsArtistData> artists;
    /**
     * Parcelled with writeStringList and read with createStringArrayList, so its order is kept.
     */
    ArrayList<String> bitrates;
    BugsImageData image;
    BugsStreamRightData rights;
    /**
     * Not written to the parcel; a copy made through the parcel has 0 until setFavCnt is called.
     */
    int favCnt;

    public static final Creator<BugsMvData> CREATOR = new Creator<BugsMvData>() {
        @Override
        public BugsMvData createFromParcel(Parcel in) {
            return new BugsMvData(in);
        }

        @Override
        public BugsMvData[] newArray(int size) {
            return new BugsMvData[size];
        }
    };

    /**
     * Reads in writeToParcel's order: id, title, artists, grade, bitrates, image, length,
     * attribute name, adult byte, rights.
     */
    protected BugsMvData(Parcel in) {
        mv_id = in.readString();
        mv_title = in.readString();
        artists = in.createTypedArrayList(BugsArtistData.CREATOR);
        mv_grade = in.readString();
        bitrates  = in.createStringArrayList();
        image = in.readParcelable(BugsImageData.class.getClassLoader());
        len = in.readString();
        attr_tp_nm = in.readString();
        // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
        adult_yn = in.readByte() !=0;
        rights = in.readParcelable(BugsStreamRightData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mv_id);
        dest.writeString(mv_title);
        dest.writeTypedList(artists);
        dest.writeString(mv_grade);
        dest.writeStringList(bitrates);
        dest.writeParcelable(image, flags);
        dest.writeString(len);
        dest.writeString(attr_tp_nm);
        // Parcel has no boolean writer used here, so true becomes 1 and false 0.
        dest.writeByte((byte) (adult_yn ? 1 : 0));
        // Written last; the constructor reads rights last as well.
        dest.writeParcelable(rights, flags);
    }

    public String getMv_id() {
        return mv_id;
    }

    public String getMv_title() {
        return mv_title;
    }

    public ArrayList<BugsArtistData> getArtists() {
        return artists;
    }

    public String getMv_grade() {
        return mv_grade;
    }

    public ArrayList<String> getBitrates() {
        return bitrates;
    }

    public BugsImageData getImage() {
        return image;
    }

    public String getLen() {
        return len;
    }

    public String getAttr_tp_nm() {
        return attr_tp_nm;
    }

    public boolean isAdult_yn() {
        return adult_yn;
    }

    public BugsStreamRightData getRights() {
        return rights;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

}
