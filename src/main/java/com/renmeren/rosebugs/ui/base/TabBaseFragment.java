/*
 * Base screen for a tabbed list whose tabs are mode items held in the inherited mModeArr. On
 * attach it asks the subclass for the modes when none are held. init builds a vertical list, hooks
 * the top menu and, if modes already exist, hands one to onModeResponse so the list is refilled. A
 * subclass starts a load with onRequestStart, which moves the selection, shows the spinner and
 * notifies the host activity when it implements OnChangeListener. It ends the load with
 * setCompleteListView.
 */
package com.renmeren.rosebugs.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.ModeItem;
import com.renmeren.rosebugs.ui.listener.OnChangeListener;
import com.renmeren.rosebugs.ui.view.TopMenuView;

public abstract class TabBaseFragment extends TabMainBaseFragment {

    protected LinearLayout mLlSubTitle;
    protected TopMenuView mTopMenuView;
    protected TextView mTvTitle;
    protected TextView mTvSubTitle;
    protected RecyclerView mRv;
    protected ProgressBar mPbLoading;
    protected boolean mNetworkRequesting;
    protected TextView mEmpty;
    protected ImageView mIvIcon;

    protected OnChangeListener changeListener;

    private String TAG = TabBaseFragment.class.getSimpleName();
    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void init() {

        // The host activity gets mode-change callbacks only when it implements OnChangeListener;
        // otherwise changeListener stays null and onRequestStart skips the call.
        if(mContext instanceof OnChangeListener) {
            changeListener = (OnChangeListener) mContext;
        }


        mRv = mView.findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        mPbLoading = mView.findViewById(R.id.pb_loading);
        mLlSubTitle = mView.findViewById(R.id.ll_sub_header);

        mTopMenuView = mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setListener(topMenuListener);

        mTvTitle = mView.findViewById(R.id.tv_header);
        mTvSubTitle = mView.findViewById(R.id.tv_sub_header);
        mEmpty = mView.findViewById(R.id.tv_empty);
        mIvIcon = mView.findViewById(R.id.iv_icon);

        // The empty label starts visible and is hidden only when a request begins or completes.
        mEmpty.setVisibility(View.VISIBLE);


        if(mModeArr.size() != 0) {
            onModeResponse(mModeArr.get(0), mCurrentPosition);
        }
    }

    public abstract void requestTabMode();

    public abstract void onModeResponse(ModeItem item, int position);

    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onShow(boolean show, int count) {

        }

        @Override
        public void onKeyboardFocus(boolean focus) {

        }

        // A reset with no modes fetches them again; with modes, it reloads the current mode, but
        // only once the list has an adapter.
        @Override
        public void onReset() {
            if(mModeArr.size() == 0) {
                requestTabMode();
            }
            else {
                if(mRv.getAdapter() != null) {
                    onModeResponse(mModeArr.get(mCurrentPosition), mCurrentPosition);
                }
            }

        }
    };

    @Override
    public void onChangeFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(mModeArr.size() == 0) {
            requestTabMode();
        }
    }

    protected void onRequestStart(ModeItem item, int position) {
        // Expects mModeArr to hold an element at the old mCurrentPosition, since get throws
        // IndexOutOfBoundsException on a shorter list. Example: moving from tab 0 to tab 2 clears
        // item 0's flag and sets the new item's before the index becomes 2.
        if(mModeArr.get(mCurrentPosition) != null) {
            mModeArr.get(mCurrentPosition).setSelected(false);
        }
        if(item != null) {
            item.setSelected(true);
        }

        if(item != null && item.getName() != null) {
            mTvSubTitle.setText(item.getName());
        }

        mCurrentPosition = position;
        mEmpty.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);

        // The subtitle row is hidden when the text is empty, which happens if no named item has
        // been passed in yet.
        if(mTvSubTitle.getText().length() == 0) {
            mLlSubTitle.setVisibility(View.GONE);
        }
        else {
            mLlSubTitle.setVisibility(View.VISIBLE);
        }

        if(changeListener != null) {
            changeListener.onModeChangeFg(this);
        }
    }

    protected void setCompleteListView() {
        mNetworkRequesting = false;
        mEmpty.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
    }

    protected String getTypeString(BugsModeItem.TYPE type) {
        // Types without a case, such as ARTIST, fall through and return the empty string.
        String title = "";
        switch(type) {
            case TRACK:
                title += mContext.getString(R.string.song);
                break;
            case ALBUM:
                title += mContext.getString(R.string.music_album);
                break;
            case MUSIC_PD:
                title += mContext.getString(R.string.bugs_music_pd);
                break;
            case MUSIC_VIDEO:
                title += mContext.getString(R.string.mv);
                break;
        }

        return title;
    }
}
