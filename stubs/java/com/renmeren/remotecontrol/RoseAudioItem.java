package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in (stubs/) for the player's shared library com.renmeren.remotecontrol, which can't be had:
 * what the player's audio playback service reports of the playing item. Written from its callers
 * (BugsMediaPlayService): the position and duration in seconds as text, the state ("eof",
 * "closed"...), buffering, the UI state and the sequence number of the data source.
 */
public class RoseAudioItem implements Parcelable {
    private String pos = "0";
    private String duration = "0";
    private String state = "";
    private int buf;
    private int uiState;
    private int nSeq;

    public RoseAudioItem() {
    }

    protected RoseAudioItem(Parcel in) {
        pos = in.readString();
        duration = in.readString();
        state = in.readString();
        buf = in.readInt();
        uiState = in.readInt();
        nSeq = in.readInt();
    }

    public static final Creator<RoseAudioItem> CREATOR = new Creator<RoseAudioItem>() {
        @Override
        public RoseAudioItem createFromParcel(Parcel in) {
            return new RoseAudioItem(in);
        }

        @Override
        public RoseAudioItem[] newArray(int size) {
            return new RoseAudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pos);
        dest.writeString(duration);
        dest.writeString(state);
        dest.writeInt(buf);
        dest.writeInt(uiState);
        dest.writeInt(nSeq);
    }

    public String getPos() { return pos; }
    public void setPos(String pos) { this.pos = pos; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public int getBuf() { return buf; }
    public void setBuf(int buf) { this.buf = buf; }
    public int getUiState() { return uiState; }
    public void setUiState(int uiState) { this.uiState = uiState; }
    public int getnSeq() { return nSeq; }
    public void setnSeq(int nSeq) { this.nSeq = nSeq; }
}
