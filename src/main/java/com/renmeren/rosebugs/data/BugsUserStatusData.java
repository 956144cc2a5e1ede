/*
 * Read-only holder of whether the user liked an item and how many likes it has.
 */
package com.renmeren.rosebugs.data;

public class BugsUserStatusData {
    boolean likes_yn;
    int likes_count;

    // GETTER ////////////////////////////////////////////////////////
    public int getLikes_count() {
        return likes_count;
    }

    public boolean isLikes_yn() {
        return likes_yn;
    }
}
