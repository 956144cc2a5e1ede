/*
 * Holds a play queue: track and music video lists, the current position, a play type and a shuffle
 * value. Every field has a plain setter and getter; nothing checks the position against the lists.
 */
package com.renmeren.rosebugs.data;

import java.util.ArrayList;

public class BugsQueueData {
    /**
     * Both lists stay null until setTracks or setMvs runs.
     */
    private ArrayList<BugsTrackData> tracks;
    private ArrayList<BugsMvData> mvs;
    /**
     * Starts at 0, so a new queue points at its first entry.
     */
    private int currentPosition;
    private int playType;
    /**
     * Starts at -1, unlike playType, which starts at 0.
     */
    private int shuffle = -1;

    public BugsQueueData() {
    }

    public void setTracks(ArrayList<BugsTrackData> tracks) {
        this.tracks = tracks;
    }

    public void setMvs(ArrayList<BugsMvData> mvs) {
        this.mvs = mvs;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setShuffle(int shuffle) {
        this.shuffle = shuffle;
    }

    public ArrayList<BugsTrackData> getTracks() {
        return tracks;
    }

    public ArrayList<BugsMvData> getMvs() {
        return mvs;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getPlayType() {
        return playType;
    }

    public int getShuffle() {
        return shuffle;
    }

    /**
     * Stored as given; it may lie outside both lists.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
