package com.renmeren.rosebugs.common;

import android.os.SystemClock;

/**
 * Drops repeated clicks: checkTime() is true when a click comes sooner than the interval after
 * the last click that passed.
 */
public class ClickTimeCheckManager {
    private final long mInterval;
    private long mLastTime;
    private boolean mClicked;

    public ClickTimeCheckManager(long interval) {
        mInterval = interval;
    }

    public boolean checkTime() {
        long now = SystemClock.elapsedRealtime();
        if (mClicked && now - mLastTime < mInterval) {
            return true;
        }
        mClicked = true;
        mLastTime = now;
        return false;
    }
}
