/*
 * Wraps one browsable item: a mode tag plus whichever payload it carries (track, album, artist,
 * music video, music PD or playlist), with optional genre, path, title and orientation, and passes
 * it between Android components as a Parcelable. The constructors each set one payload and, for
 * all but the track ones, the matching TYPE; the setters can change payload and type separately,
 * so nothing keeps the two in step. writeToParcel and the Parcel constructor must stay in the same
 * order: nested Parcelables and scalars first, then the type name, then five JSON strings.
 * focusPosition is not written, so a parcelled copy comes back with -1.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.renmeren.rosebugs.network.data.BugsAlbumListData;
import com.renmeren.rosebugs.network.data.BugsArtistListData;
import com.renmeren.rosebugs.network.data.BugsMusicPdListData;
import com.renmeren.rosebugs.network.data.BugsMvListData;
import com.renmeren.rosebugs.network.data.BugsPlaylistData;
import com.renmeren.rosebugs.network.data.BugsTrackListData;

public class BugsModeItem implements Parcelable {

    /**
     * Rebuilds items through the Parcel constructor, so reading follows writeToParcel's field
     * order.
     */
    public static final Creator<BugsModeItem> CREATOR = new Creator<BugsModeItem>() {
        @Override
        public BugsModeItem createFromParcel(Parcel in) {
            return new BugsModeItem(in);
        }

        @Override
        public BugsModeItem[] newArray(int size) {
            return new BugsModeItem[size];
        }
    };
    //현재 모드의 타입 확인 위해
    public enum TYPE {
        TRACK,
        ALBUM,
        ARTIST,
        MUSIC_PD,
        MUSIC_VIDEO,
        MUSIC_PD_SEARCH,
        PLAYLIST
    }

    /**
     * Defaults to TRACK, which is why the track constructors that take no TYPE need not set one.
     */
    TYPE modelType = TYPE.TRACK;
    /**
     * Starts at -1 and is never parcelled, so an unparcelled item reads -1 again whatever was set
     * before.
     */
    int focusPosition = -1;


    BugsTrackListData track;

    /**
     * Written and read as a plain int next to genreData; 0 until setGenre_id changes it.
     */
    int genre_id = 0;
    BugsGenreData genreData;

    BugsAlbumListData album;
    BugsArtistListData artist;
    BugsMvListData mv;
    BugsMusicPdListData musicpd;
    BugsPlaylistData playlist;

    /**
     * No constructor sets path; only setPath does, and it travels through the parcel as a string,
     * possibly null.
     */
    String path;
    String title;
    /**
     * Is 1 unless a constructor or setOrientation gives another value.
     */
    @SerializedName("oriention")
    int orientation = 1;


    public BugsModeItem() {
    }

    public BugsModeItem(BugsAlbumListData album) {
        this.album = album;
        this.modelType = TYPE.ALBUM;
    }

    public BugsModeItem(BugsArtistListData artist) {
        this.artist = artist;
        this.modelType = TYPE.ARTIST;
    }

    public BugsModeItem(BugsMusicPdListData musicpd) {
        this.musicpd = musicpd;
        this.modelType = TYPE.MUSIC_PD;
    }

    /**
     * The only non-track constructor that takes the TYPE as given, so a music PD payload can be
     * tagged MUSIC_PD_SEARCH or any other value; it also sets title and orientation.
     */
    public BugsModeItem(BugsMusicPdListData musicpd , TYPE modelType, String title, int orientation) {
        this.musicpd = musicpd;
        this.modelType = modelType;
        this.title = title;
        this.orientation = orientation;
    }


    public BugsModeItem(BugsMvListData mv) {
        this.mv = mv;
        this.modelType = TYPE.MUSIC_VIDEO;
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving one read shifts every later value
     * into the wrong field.
     */
    protected BugsModeItem(Parcel in) {
        track = in.readParcelable(BugsTrackListData.class.getClassLoader());
        genreData = in.readParcelable(BugsGenreData.class.getClassLoader());
        path = in.readString();
        title = in.readString();
        genre_id = in.readInt();
        orientation = in.readInt();
        // The kind, then its content; the list classes other than tracks travel as JSON.
        modelType = TYPE.valueOf(in.readString());
        // Gson writes a null field as the text "null" and reads that back as null, so the five
        // payloads that were not set come back null after the round trip.
        Gson gson = new Gson();
        album = gson.fromJson(in.readString(), BugsAlbumListData.class);
        artist = gson.fromJson(in.readString(), BugsArtistListData.class);
        mv = gson.fromJson(in.readString(), BugsMvListData.class);
        musicpd = gson.fromJson(in.readString(), BugsMusicPdListData.class);
        playlist = gson.fromJson(in.readString(), BugsPlaylistData.class);
    }

    public BugsModeItem(BugsPlaylistData bugsPlaylist) {
        this.playlist = bugsPlaylist;
        this.modelType = TYPE.PLAYLIST;
    }

    /**
     * Leaves modelType at its TRACK default; the same holds for the two track constructors below
     * that add a title and orientation.
     */
    public BugsModeItem(BugsTrackListData track) {
        this.track = track;
    }

    public BugsModeItem(BugsTrackListData track, String title) {
        this.track = track;
        this.title = title;
    }

    public BugsModeItem(BugsTrackListData track, String title, int orientation) {
        this.track = track;
        this.title = title;
        this.orientation = orientation;
    }

    /**
     * Pairs a track with any TYPE, so a track payload may be tagged with a type other than TRACK.
     */
    public BugsModeItem(BugsTrackListData track, TYPE modelType) {
        this.track = track;
        this.modelType = modelType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelables first, then path, title, genre id and orientation, then the type name and the
     * JSON payloads; keep this order in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.track, flags);
        dest.writeParcelable(this.genreData, flags);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeInt(this.genre_id);
        dest.writeInt(this.orientation);
        // modelType must not be null here, because name() is called on it and the reader needs the
        // name for TYPE.valueOf.
        dest.writeString(this.modelType.name());
        Gson gson = new Gson();
        dest.writeString(gson.toJson(this.album));
        dest.writeString(gson.toJson(this.artist));
        dest.writeString(gson.toJson(this.mv));
        dest.writeString(gson.toJson(this.musicpd));
        dest.writeString(gson.toJson(this.playlist));
    }

    /**
     * Changes only the tag; any payload already stored stays and is still parcelled.
     */
    public void setModelType(TYPE modelType) {
        this.modelType = modelType;
    }

    public void setTrack(BugsTrackListData track) {
        this.track = track;
    }

    public void setAlbum(BugsAlbumListData album) {
        this.album = album;
    }

    public void setMusicpd(BugsMusicPdListData musicpd) {
        this.musicpd = musicpd;
    }

    public void setPlaylist(BugsPlaylistData playlist) {
        this.playlist = playlist;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TYPE getModelType() {
        return modelType;
    }

    public BugsTrackListData getTrack() {
        return track;
    }

    /**
     * Returns the same field as getMv.
     */
    public BugsMvListData getVideo() {
        return mv;
    }

    public BugsAlbumListData getAlbum() {
        return album;
    }

    public BugsMvListData getMv() {
        return this.mv;
    }

    public BugsMusicPdListData getMusicpd() {
        return musicpd;
    }

    public BugsArtistListData getArtist() {
        return artist;
    }

    public BugsPlaylistData getPlaylist() {
        return playlist;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getGenre_id() {
        return genre_id;
    }

    public BugsGenreData getGenreData() {
        return genreData;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Replaces the default of 1 or the value a constructor gave; the new value is also what gets
     * parcelled.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int position) {
        this.focusPosition = position;
    }

    public void setGenre_id(int genre_id) {
        this.genre_id = genre_id;
    }

    public void setGenreData(BugsGenreData genreData) {
        this.genreData = genreData;
    }

}
