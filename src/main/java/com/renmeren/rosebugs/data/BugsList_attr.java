/*
 * Holds one list entry's rank code, rank code value and rank, plus playlist and playlist-track
 * ids, readable only through getters since no constructor or setter fills them.
 */
package com.renmeren.rosebugs.data;

public class BugsList_attr {
    String rank_code_value;
    String rank_code;
    int rank;
    int playlist_track_id;
    int playlist_id;

    public String getRank_code_value() {
        return rank_code_value;
    }

    public String getRank_code() {
        return rank_code;
    }

    public int getRank() {
        return rank;
    }

    public int getPlaylist_track_id() {
        return playlist_track_id;
    }

    public int getPlaylist_id() {
        return playlist_id;
    }
}
