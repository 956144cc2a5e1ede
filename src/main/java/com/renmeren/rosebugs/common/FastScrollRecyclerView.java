package com.renmeren.rosebugs.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list view. setFlingScrollMove(false) turns fling scrolling off, so a list moves only
 * as far as it is dragged or focused.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private boolean mFlingScrollMove = true;

    public FastScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingScrollMove(boolean flingScrollMove) {
        mFlingScrollMove = flingScrollMove;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return mFlingScrollMove && super.fling(velocityX, velocityY);
    }
}
