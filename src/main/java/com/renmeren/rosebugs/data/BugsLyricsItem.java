package com.renmeren.rosebugs.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Where one time-synced lyric line starts and ends in the whole lyrics text.
 */
@Getter
@Setter
public class BugsLyricsItem {
    private int startIndex;
    private int endIndex;
}
