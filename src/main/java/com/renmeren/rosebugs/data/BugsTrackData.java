/*
 * Holds one track as the app receives it, with its album, artist list, stream rights and image,
 * and passes it between components as a Parcelable. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must change together. A track can also be built
 * from a BugsMvData, which fills only the fields the two types share. checkRoseServerData rewrites
 * ids in place for the track, its album and its artists, turning decimal text such as "123.0" into
 * "123".
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BugsTrackData implements Parcelable {
    
    int track_no;
    String track_id;
    String track_title; // title
    String len;
    String mv_id;
    String mv_title; // title
    ArrayList<String> bitrates;   // 제공하는 음원의 비트레이트
    BugsAlbumData album;          // 앨범정보
    ArrayList<BugsArtistData> artists;    // 아티스트 정보
    boolean valid_yn;   // 듣기 가능 여부
    boolean adult_yn;   // 성인 컨텐츠 여부
    BugsList_attr list_attr;
    BugsAdhoc_attr adhoc_attr;
    BugsStreamRightData rights;
    BugsImageData image;

    // APP에서 추가용 (Parcel에 포함되지 않음)
    int favCnt;

    /**
     * Leaves every field at its default: null references, 0 and false.
     */
    public BugsTrackData() {
    }

    /**
     * Copies only the music video fields, so track_no, track_id, track_title, album, valid_yn and
     * both attribute objects stay unset. The bitrates and artists lists and the rights and image
     * objects are assigned, not copied, so a change made through either object shows in both.
     */
    public BugsTrackData(BugsMvData data) {
        this.len = data.len;
        this.mv_id = data.mv_id;
        this.mv_title = data.mv_title;
        this.bitrates = data.bitrates;
        this.artists = data.artists;
        this.adult_yn = data.adult_yn;
        this.rights = data.rights;
        this.image = data.image;
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel, or every
     * later field is read from the wrong bytes. list_attr and favCnt are never read here, so they
     * come back as null and 0.
     */
    protected BugsTrackData(Parcel in) {
        track_no = in.readInt();
        track_id = in.readString();
        track_title = in.readString();
        len = in.readString();
        mv_id = in.readString();
        mv_title = in.readString();
        bitrates = in.createStringArrayList();
        // readParcelable returns null where null was written, so a missing album, adhoc_attr,
        // rights or image survives the round trip as null.
        album = in.readParcelable(BugsAlbumData.class.getClassLoader());
        artists = in.createTypedArrayList(BugsArtistData.CREATOR);
        valid_yn = in.readByte() != 0;
        adult_yn = in.readByte() != 0;
        adhoc_attr = in.readParcelable(BugsAdhoc_attr.class.getClassLoader());
        rights = in.readParcelable(BugsStreamRightData.class.getClassLoader());
        image = in.readParcelable(BugsImageData.class.getClassLoader());
    }

    public static final Creator<BugsTrackData> CREATOR = new Creator<BugsTrackData>() {
        @Override
        public BugsTrackData createFromParcel(Parcel in) {
            return new BugsTrackData(in);
        }

        @Override
        public BugsTrackData[] newArray(int size) {
            return new BugsTrackData[size];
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
        dest.writeString(mv_id);
        dest.writeString(mv_title);
        dest.writeStringList(bitrates);
        dest.writeParcelable(album, flags);
        dest.writeTypedList(artists);
        // Each boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (valid_yn ? 1 : 0));
        dest.writeByte((byte) (adult_yn ? 1 : 0));
        dest.writeParcelable(adhoc_attr, flags);
        dest.writeParcelable(rights, flags);
        dest.writeParcelable(image, flags);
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

    public boolean isAdult_yn() {
        return adult_yn;
    }

    public BugsAdhoc_attr getAdhoc_attr() {
        return adhoc_attr;
    }

    public BugsList_attr getList_attr() {
        return list_attr;
    }

    public BugsStreamRightData getRights() {
        return rights;
    }

    public String getMv_id() {
        return mv_id;
    }

    public String getMv_title() {
        return mv_title;
    }

    public BugsImageData getImage() {
        return image;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    /**
     * Each id is parsed as a double and rounded to a long, so "1234.0" becomes "1234" and "1234.6"
     * would become "1235". A value that fails to parse, including a null artist id, throws inside
     * its own try and stays unchanged without stopping the other ids or the rest of the artist
     * loop.
     */
    public void checkRoseServerData() {
        // ROSE 서버 데이터의 id에서 소수점 아래자리 없애야하는 부분
        if (track_id != null) {
            try {
                track_id = String.valueOf(Math.round(Double.parseDouble(track_id)));
            } catch (Exception e) {
            }
        }

        if (mv_id != null) {
            try {
                mv_id = String.valueOf(Math.round(Double.parseDouble(mv_id)));
            } catch (Exception e) {
            }
        }

        if (album != null && album.getAlbum_id() != null) {
            try {
                String albumId = String.valueOf(Math.round(Double.parseDouble(album.getAlbum_id())));
                album.setAlbumId(albumId);
            } catch (Exception e) {
            }
        }

        if (artists != null && !artists.isEmpty()) {
            for (BugsArtistData data : artists) {
                try {
                    String artistId = String.valueOf(Math.round(Double.parseDouble(data.getArtist_id())));
                    data.setArtistId(artistId);
                } catch (Exception e) {
                }
            }
        }
    }
}
