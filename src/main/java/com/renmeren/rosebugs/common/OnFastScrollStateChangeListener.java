/*
 * Callback pair signalled when a fast scroll begins and when it ends.
 */
package com.renmeren.rosebugs.common;

/**
 *  FastScroll 시점 감지
 */

public interface OnFastScrollStateChangeListener {
    void onFastScrollStart();

    void onFastScrollStop();
}
