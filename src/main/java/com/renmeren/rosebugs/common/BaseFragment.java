package com.renmeren.rosebugs.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: mContext is the host activity, mView the inflated
 * getInflateResourceId() layout, on which init() then runs; mIsResume is true while resumed.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mView;
    protected boolean mIsResume;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getInflateResourceId(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }

    protected abstract int getInflateResourceId();

    protected abstract void init();

    /** Called by the host when this fragment is shown again in place of another. */
    public abstract void onChangeFragment();
}
