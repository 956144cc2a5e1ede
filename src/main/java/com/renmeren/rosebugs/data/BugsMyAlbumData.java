/*
 * Describes one album of the user's own: playlist id, track count, title, image, update date and a
 * favourite count. The five values other than favCnt travel through the parcel in one fixed order,
 * and favCnt is kept only in memory, so a parcelled copy starts it again at 0. Besides setFavCnt
 * there are only getters, and the only constructor here reads from a Parcel.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsMyAlbumData implements Parcelable {

    String playlist_id;
    /**
     * A string, not an int, so it is parcelled with writeString and no count arithmetic happens
     * here.
     */
    String track_count;
    String title;
    BugsImageData image;
    String upd_dt;
    /**
     * Not written by writeToParcel; set only through setFavCnt.
     */
    int favCnt;


    public static final Creator<BugsMyAlbumData> CREATOR = new Creator<BugsMyAlbumData>() {
        @Override
        public BugsMyAlbumData createFromParcel(Parcel in) {
            return new BugsMyAlbumData(in);
        }

        @Override
        public BugsMyAlbumData[] newArray(int size) {
            return new BugsMyAlbumData[size];
        }
    };

    /**
     * Reads the five values in writeToParcel's order, with the update date last.
     */
    protected BugsMyAlbumData(Parcel in) {
        playlist_id = in.readString();
        track_count = in.readString();
        title = in.readString();
        // The image is the only nested Parcelable; it sits between title and update date in both
        // methods.
        image = in.readParcelable(BugsImageData.class.getClassLoader());
        upd_dt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor, with upd_dt written last.
        dest.writeString(playlist_id);
        dest.writeString(track_count);
        dest.writeString(title);
        dest.writeParcelable(image, flags);
        dest.writeString(upd_dt);
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public String getTrack_count() {
        return track_count;
    }

    public String getTitle() {
        return title;
    }

    public BugsImageData getImage() {
        return image;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public String getUpd_dt() {
        return upd_dt;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

}
