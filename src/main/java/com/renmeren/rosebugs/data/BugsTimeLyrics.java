/*
 * Pairs one lyric line's text with its time, both strings exposed only by getters.
 */
package com.renmeren.rosebugs.data;

public class BugsTimeLyrics {
    private String time;
    private String normal;

    public String getTime() {
        return time;
    }

    public String getNormal() {
        return normal;
    }
}
