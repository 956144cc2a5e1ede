/*
 * Base screen for a group of tracks that inflates the player layout, wires the back, home, more
 * and play controls, and pages a list. init looks up the views and registers this fragment as
 * their click handler. Subclasses fill the list and reveal the extra controls through
 * setGroupMore. When scrolling stops or starts on the last row, the scroll listener calls the
 * abstract pagingMore unless the loading spinner is showing, so subclasses signal an active load
 * through that spinner's visibility.
 */
package com.renmeren.rosebugs.ui.base;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseFragment;
import com.renmeren.rosebugs.common.FastScrollRecyclerView;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.ui.view.ThumbnailView;

public abstract class GroupFragment extends BaseFragment implements View.OnClickListener {

    protected ThumbnailView mIvThumbnail;
    protected LinearLayout mLlServiceYn;
    protected RelativeLayout mRlMore;
    protected ImageView mIvAllPlay;
    protected ImageView mIvShufflePlay;

    protected RecyclerView mRv;
    protected ProgressBar mPbLoading;

    protected boolean mNetworkRequesting;

    protected ImageView mIvBg;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_player;
    }

    @Override
    protected void init() {

        mRlMore = mView.findViewById(R.id.rl_more);
        mLlServiceYn = mView.findViewById(R.id.ll_service_yn);
        mIvAllPlay = mView.findViewById(R.id.iv_play);

        mIvShufflePlay = mView.findViewById(R.id.iv_play_shuffle);

        mIvThumbnail = mView.findViewById(R.id.cus_thumbnail);
        mIvThumbnail.setIsTop(false);

        mPbLoading = mView.findViewById(R.id.pb_loading);

        mRv = mView.findViewById(R.id.rv_list);

        ((FastScrollRecyclerView) mRv).setFlingScrollMove(false);

        // No layout manager or adapter is set here, yet the listener casts to LinearLayoutManager
        // and reads the adapter, so subclasses must set both before the list scrolls.
        mRv.addOnScrollListener(onScrollListener);


        mView.findViewById(R.id.ll_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);

        mRlMore.setOnClickListener(this);
        mIvAllPlay.setOnClickListener(this);
        mIvShufflePlay.setOnClickListener(this);

    }

    @Override
    public void onChangeFragment() {

    }

    protected void setGroupMore() {
        mRlMore.setVisibility(View.VISIBLE);
        mIvAllPlay.setVisibility(View.VISIBLE);
        mIvShufflePlay.setVisibility(View.VISIBLE);
    }


    protected void setFavInfo(BugsModeItem data) {
        mIvThumbnail.setFavInfo(data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            // Back closes the whole host activity, not only this fragment.
            getActivity().finish();
        } else if (v.getId() == R.id.iv_home) {
            // Home is not handled locally: a broadcast with this action carries the home command
            // name in the BR_KEY extra for a receiver elsewhere to act on.
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            getActivity().sendBroadcast(intent);
        }
    }



    public abstract void pagingMore();

    // Loads the next page once the last item is visible and no load is running
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Index of the last item: with 20 items this is 19, and paging starts when row 19
                // is the last visible one; with one item or none it is 0 or -1 and the check below
                // never passes.
                int totalCnt = recyclerView.getAdapter().getItemCount() - 1;

                if(totalCnt > 0 && totalCnt == lm.findLastVisibleItemPosition()) {
                    if(mPbLoading.getVisibility() != View.VISIBLE) {
                        pagingMore();
                    }
                }
            }
        }
    };
}
