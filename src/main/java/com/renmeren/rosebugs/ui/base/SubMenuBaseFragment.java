/*
 * Base screen for a sub-menu list: it inflates the sub-menu layout, finds its header and list
 * views, and handles back and home clicks. The subtitle comes from the SUB_TITLE argument read in
 * onCreate and is applied in init, so onCreate must run first. Subclasses mark network loads with
 * setRequestListView and setCompleteListView, which keep mNetworkRequesting in step with the
 * spinner.
 */
package com.renmeren.rosebugs.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseFragment;

public abstract class SubMenuBaseFragment extends BaseFragment implements View.OnClickListener {
    protected String mSubTitle;

    protected ImageView mIvSubject;
    protected ImageView mIvDepth;
    protected TextView mTvSubTitle;
    protected TextView mTvTitle;

    protected RecyclerView mRv;

    protected ProgressBar mPbLoading;

    protected boolean mNetworkRequesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so this fragment must be created with an
        // arguments Bundle; a missing key just leaves mSubTitle null.
        mSubTitle = getArguments().getString("SUB_TITLE");
    }

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_sub_menu;
    }

    @Override
    protected void init() {
        mIvSubject = mView.findViewById(R.id.iv_icon);
        mIvDepth = mView.findViewById(R.id.iv_depth);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvSubTitle = mView.findViewById(R.id.tv_sub_title);

        mRv = mView.findViewById(R.id.rv_list);
        mPbLoading = mView.findViewById(R.id.pb_loading);

        mView.findViewById(R.id.ll_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);

        if(mSubTitle != null) {
            setSubTitle(mSubTitle);
        }
    }

    protected void setSubTitle(String subTitle) {
        // Null or empty text changes nothing, so the subtitle row and depth icon keep whatever
        // visibility the layout gave them.
        if(subTitle != null && subTitle.length() > 0) {
            mTvSubTitle.setText(subTitle);
            mTvSubTitle.setVisibility(View.VISIBLE);
            mIvDepth.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.iv_home) {
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onChangeFragment() {

    }

    protected void setRequestListView() {
        mNetworkRequesting = true;
        mPbLoading.setVisibility(View.VISIBLE);
    }

    protected void setCompleteListView() {
        mNetworkRequesting = false;
        mPbLoading.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner only; mNetworkRequesting stays as it was, unlike in setCompleteListView.
     */
    protected void setEmptyView() {
        mPbLoading.setVisibility(View.GONE);
    }
}
