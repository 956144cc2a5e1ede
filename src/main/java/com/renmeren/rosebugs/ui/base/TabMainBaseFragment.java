/*
 * Holds the tab modes and the selected index shared by tab fragments; both start empty and at zero
 * in the constructor and live in the fragment object, not in its view.
 */
package com.renmeren.rosebugs.ui.base;

import com.renmeren.rosebugs.common.BaseFragment;
import com.renmeren.rosebugs.data.ModeItem;

import java.util.ArrayList;

public abstract class TabMainBaseFragment extends BaseFragment {
    protected ArrayList<ModeItem> mModeArr;

    protected int mCurrentPosition;
    public TabMainBaseFragment() {
        super();
        mModeArr = new ArrayList<>();
        mCurrentPosition = 0;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Returns the live list, so callers that add to it change this fragment's modes.
     */
    public ArrayList<ModeItem> getModeArr() {
        return mModeArr;
    }

    @Override
    protected int getInflateResourceId() {
        return 0;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onChangeFragment() {

    }
}
