package com.renmeren.rosebugs.data;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A genre category of the genre filter with its genres.
 */
@Getter
public class BugsGenre {
    private final String genreName;
    private final ArrayList<GenrePart> genreParts;

    public BugsGenre(String category, ArrayList<GenrePart> genreParts) {
        this.genreName = category;
        this.genreParts = genreParts;
    }

    /**
     * One genre of a category; path and realTime are set for the ALL category only.
     */
    @Getter
    @Setter
    public static class GenrePart {
        private String category;
        private int genre_id;
        private String name;
        private String path;
        private boolean realTime;
    }
}
