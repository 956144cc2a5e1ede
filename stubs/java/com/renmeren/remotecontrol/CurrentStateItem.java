/*
 * Carries the playing state as a Parcelable. writeToParcel writes the eighteen fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so adding or moving a field means changing both together. Booleans travel as ints (1 or 0) and
 * are read back as true when nonzero; the thumbnail and tempArr lists travel as string lists. A
 * new item starts with position and duration "0". isServer and tempArr have getters but no
 * setters, so only the Parcel constructor sets them.
 */
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in (stubs/) for the player's shared library com.renmeren.remotecontrol, which can't be had:
 * the playing state that the player's apps hand each other (through AIDL, intents and JSON).
 * Written from its callers: the play type, position and duration in milliseconds as text, the
 * titles, the thumbnails, the repeat, shuffle and favourite state, and the app's own data as JSON.
 */
public class CurrentStateItem implements Parcelable {
    private String playType;
    private String curPosition = "0";
    private String duration = "0";
    private int buf;
    private boolean playing;
    private String subAppCurrentData;
    private String titleName;
    private String albumName;
    private String artistName;
    private ArrayList<String> thumbnail = new ArrayList<>();
    private String trackInfo;
    private int favCnt;
    private boolean hdmiOn;
    private int repeatMode;
    private int shuffleMode;
    private int ui_state;
    private boolean isServer;
    private ArrayList<String> tempArr;

    public CurrentStateItem() {
    }

    protected CurrentStateItem(Parcel in) {
        playType = in.readString();
        curPosition = in.readString();
        duration = in.readString();
        buf = in.readInt();
        playing = in.readInt() != 0;
        subAppCurrentData = in.readString();
        titleName = in.readString();
        albumName = in.readString();
        artistName = in.readString();
        thumbnail = in.createStringArrayList();
        trackInfo = in.readString();
        favCnt = in.readInt();
        hdmiOn = in.readInt() != 0;
        repeatMode = in.readInt();
        shuffleMode = in.readInt();
        ui_state = in.readInt();
        isServer = in.readInt() != 0;
        tempArr = in.createStringArrayList();
    }

    public static final Creator<CurrentStateItem> CREATOR = new Creator<CurrentStateItem>() {
        @Override
        public CurrentStateItem createFromParcel(Parcel in) {
            return new CurrentStateItem(in);
        }

        @Override
        public CurrentStateItem[] newArray(int size) {
            return new CurrentStateItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playType);
        dest.writeString(curPosition);
        dest.writeString(duration);
        dest.writeInt(buf);
        dest.writeInt(playing ? 1 : 0);
        dest.writeString(subAppCurrentData);
        dest.writeString(titleName);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeStringList(thumbnail);
        dest.writeString(trackInfo);
        dest.writeInt(favCnt);
        dest.writeInt(hdmiOn ? 1 : 0);
        dest.writeInt(repeatMode);
        dest.writeInt(shuffleMode);
        dest.writeInt(ui_state);
        dest.writeInt(isServer ? 1 : 0);
        dest.writeStringList(tempArr);
    }

    public String getPlayType() { return playType; }
    public void setPlayType(String playType) { this.playType = playType; }
    public String getCurPosition() { return curPosition; }
    public void setCurPosition(String curPosition) { this.curPosition = curPosition; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public int getBuf() { return buf; }
    public void setBuf(int buf) { this.buf = buf; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public String getSubAppCurrentData() { return subAppCurrentData; }
    public void setSubAppCurrentData(String subAppCurrentData) { this.subAppCurrentData = subAppCurrentData; }
    public String getTitleName() { return titleName; }
    public void setTitleName(String titleName) { this.titleName = titleName; }
    public String getAlbumName() { return albumName; }
    public void setAlbumName(String albumName) { this.albumName = albumName; }
    public String getArtistName() { return artistName; }
    public void setArtistName(String artistName) { this.artistName = artistName; }
    public ArrayList<String> getThumbnail() { return thumbnail; }
    public void setThumbnail(ArrayList<String> thumbnail) { this.thumbnail = thumbnail; }
    public String getTrackInfo() { return trackInfo; }
    public void setTrackInfo(String trackInfo) { this.trackInfo = trackInfo; }
    public int getFavCnt() { return favCnt; }
    public void setFavCnt(int favCnt) { this.favCnt = favCnt; }
    public boolean isHdmiOn() { return hdmiOn; }
    public void setHdmiOn(boolean hdmiOn) { this.hdmiOn = hdmiOn; }
    public int getRepeatMode() { return repeatMode; }
    public void setRepeatMode(int repeatMode) { this.repeatMode = repeatMode; }
    public int getShuffleMode() { return shuffleMode; }
    public void setShuffleMode(int shuffleMode) { this.shuffleMode = shuffleMode; }
    public int getUi_state() { return ui_state; }
    public void setUi_state(int ui_state) { this.ui_state = ui_state; }
    public boolean isServer() { return isServer; }
    public ArrayList<String> getTempArr() { return tempArr; }
}
