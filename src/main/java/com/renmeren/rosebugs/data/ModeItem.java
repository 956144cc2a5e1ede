package com.renmeren.rosebugs.data;

import lombok.Getter;
import lombok.Setter;

/**
 * One mode of a tab's slide-in menu: the name shown and the path the tab loads it by.
 */
@Getter
public class ModeItem {
    private final String name;
    private final String path;
    @Setter
    private boolean selected;

    public ModeItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
