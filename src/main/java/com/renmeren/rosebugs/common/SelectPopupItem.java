package com.renmeren.rosebugs.common;

import lombok.Getter;

/**
 * One row of a select popup: its title and the menu it stands for.
 */
@Getter
public class SelectPopupItem {
    private final String title;
    private final int menuIndex;

    public SelectPopupItem(String title) {
        this(title, -1);
    }

    public SelectPopupItem(String title, int menuIndex) {
        this.title = title;
        this.menuIndex = menuIndex;
    }
}
