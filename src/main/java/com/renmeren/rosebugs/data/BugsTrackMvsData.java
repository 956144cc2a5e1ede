/*
 * Holds a track together with the list of music videos linked to it and passes it between
 * components as a Parcelable. Its only constructor takes a Parcel, and the reads there follow the
 * exact order of the writes in writeToParcel, ending with the typed mvs list. Unlike BugsTrackData
 * it carries no rights, image or list attributes and has no id rewriting.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BugsTrackMvsData implements Parcelable {

    int track_no;
    String track_id;
    String track_title; // title
    String len;
    ArrayList<String> bitrates;   // 제공하는 음원의 비트레이트
    BugsAlbumData album;          // 앨범정보
    ArrayList<BugsArtistData> artists;    // 아티스트 정보
    boolean valid_yn;   // 듣기 가능 여부
    boolean adult_yn;   // 성인 컨텐츠 여부
    BugsAdhoc_attr adhoc_attr;
    ArrayList<BugsMvData> mvs;

    /**
     * The booleans come back from one byte each, nonzero meaning true, and the two typed lists are
     * rebuilt with their element CREATORs.
     */
    protected BugsTrackMvsData(Parcel in) {
        track_no = in.readInt();
        track_id = in.readString();
        track_title = in.readString();
        len = in.readString();
        bitrates = in.createStringArrayList();
        album = in.readParcelable(BugsAlbumData.class.getClassLoader());
        artists = in.createTypedArrayList(BugsArtistData.CREATOR);
        valid_yn = in.readByte() != 0;
        adult_yn = in.readByte() != 0;
        adhoc_attr = in.readParcelable(BugsAdhoc_attr.class.getClassLoader());
        // mvs is read last because writeToParcel writes it last; moving only one of the two calls
        // shifts every field after it.
        mvs = in.createTypedArrayList(BugsMvData.CREATOR);
    }

    public static final Creator<BugsTrackMvsData> CREATOR = new Creator<BugsTrackMvsData>() {
        @Override
        public BugsTrackMvsData createFromParcel(Parcel in) {
            return new BugsTrackMvsData(in);
        }

        @Override
        public BugsTrackMvsData[] newArray(int size) {
            return new BugsTrackMvsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(track_no);
        dest.writeString(track_id);
        dest.writeString(track_title);
        dest.writeString(len);
        dest.writeStringList(bitrates);
        dest.writeParcelable(album, flags);
        dest.writeTypedList(artists);
        dest.writeByte((byte) (valid_yn ? 1 : 0));
        dest.writeByte((byte) (adult_yn ? 1 : 0));
        dest.writeParcelable(adhoc_attr, flags);
        dest.writeTypedList(mvs);
    }

    public int getTrack_no() {
        return track_no;
    }

    public String getTrack_id() {
        return track_id;
    }

    public String getTrack_title() {
        return track_title;
    }

    public String getLen() {
        return len;
    }

    public ArrayList<String> getBitrates() {
        return bitrates;
    }

    public BugsAlbumData getAlbum() {
        return album;
    }

    public ArrayList<BugsArtistData> getArtists() {
        return artists;
    }

    public boolean isValid_yn() {
        return valid_yn;
    }

    public BugsAdhoc_attr getAdhoc_attr() {
        return adhoc_attr;
    }

    public boolean isAdult_yn() {
        return adult_yn;
    }

    public ArrayList<BugsMvData> getMvs() {
        return mvs;
    }
}
