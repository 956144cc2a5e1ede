/*
 * Shows the theme tab. requestTabMode fetches the theme list, turns each theme into a ModeItem of
 * name and code, and loads the first one. onModeResponse fetches the tags for a theme path and
 * shows them in a three-column grid. Empty cells are added so the last row is full. ThemeAdapter
 * reads mArr and mRemainCount, which only the tag response sets. Tapping a tag whose tag_id is not
 * empty opens BugsSingleTypeActivity for it. mNetworkRequesting stops a second theme list request
 * while one is still running.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.BugsTagData;
import com.renmeren.rosebugs.data.BugsThemeData;
import com.renmeren.rosebugs.data.ModeItem;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsTagListData;
import com.renmeren.rosebugs.network.data.BugsThemeListData;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.rosebugs.ui.base.TabBaseFragment;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * file : com.renmeren.rosebugs.ui.fragment.BugsThemeFragment
 */

public class BugsThemeFragment extends TabBaseFragment {

    /**
     * The grid column count. It is also used to count the padding cells and to pick which cells
     * hide their divider line.
     */
    private final int SPAN_COUNT = 3;

    /**
     * mArr stays null until the first tag response, and getItemCount returns 0 until then.
     */
    private ArrayList<BugsTagData> mArr;
    private int mRemainCount = 0;

    @Override
    protected void init() {
        super.init();

        mTvTitle.setText(mContext.getString(R.string.bugs_theme));
        mIvIcon.setBackgroundResource(R.drawable.bugs_ico_theme_gold);

        // The grid uses a fixed span count of three and a fixed-size RecyclerView. ThemeAdapter
        // stays bound for the fragment's lifetime.
        mRv.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
        mRv.setHasFixedSize(true);

        mRv.setAdapter(new ThemeAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume replaces fragment_container with a new TrackPlayTitleInfoFragment instead of
        // reusing the earlier one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new TrackPlayTitleInfoFragment())
                .commit();
    }

    @Override
    public void onModeResponse(ModeItem item, int position) {

        onRequestStart(item, position);

        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String, String> headers = UtilsKt.Companion.getBugsHeaderMap("ROSE");

        // The progress bar is shown before the request. Each of the three listener callbacks hides
        // it again.
        mPbLoading.setVisibility(View.VISIBLE);

        Call<BugsTagListData> call = client.requestThemeIdInfoList(headers, item.getPath(), Utils.getDeviceID(mContext));
        try {
            BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    BugsTagListData bugsTagListData = (BugsTagListData) response.body();
                    if (bugsTagListData != null) {
                        if (bugsTagListData.getList() != null) {
                            mArr = bugsTagListData.getList();
                            // With 7 tags, 3 - 7 % 3 = 2 fillers, giving 9 cells. With 9 tags no
                            // filler is added.
                            mRemainCount = (SPAN_COUNT - mArr.size() % SPAN_COUNT) % SPAN_COUNT;
                            // The count changed with the list, so the grid is told at once.
                            mRv.getAdapter().notifyDataSetChanged();

                            // The grid is scrolled back to the first row for the new theme. A
                            // second notifyDataSetChanged follows 100 ms later, posted through a
                            // Handler on this thread's looper.
                            mRv.scrollToPosition(0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRv.getAdapter().notifyDataSetChanged();
                                }
                            }, 100);
                        }
                    }
                    // The progress bar is hidden after any response, including an empty body, and
                    // after a failure or an error.
                    mPbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    mPbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onTotalError(int code, String message) {
                    mPbLoading.setVisibility(View.GONE);
                }
            }));
        } catch (NullPointerException e) {

        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter {

        /**
         * View type 1 marks a padding cell, and view type 0 marks a real tag.
         */
        private int NONE = 1;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.row_theme_grid_item, parent, false);
                return new ThemeViewHolder(view);
            } else {
                // Padding cells use the same layout as tags, with the container background
                // removed. They keep the cell size but are never bound.
                View view = LayoutInflater.from(mContext).inflate(R.layout.row_theme_grid_item, parent, false);
                view.findViewById(R.id.rl_music_container).setBackgroundResource(0);
                return new NoneViewHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions at or beyond the tag count are the padding cells counted by mRemainCount.
            if (mArr.size() > position) {
                return 0;
            } else {
                return NONE;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only tag cells are bound. Padding cells keep the inflated layout as it is.
            if (holder instanceof ThemeAdapter.ThemeViewHolder) {
                ((ThemeAdapter.ThemeViewHolder) holder).update();
            }
        }

        @Override
        public int getItemCount() {
            // The count is the number of tags plus the padding. For example, 7 tags plus 2 padding
            // cells gives 9.
            return (mArr != null) ? (mArr.size() + mRemainCount) : 0;
        }

        private class ThemeViewHolder extends RecyclerView.ViewHolder {

            private TextView tvTitle;
            private View line;

            public ThemeViewHolder(View view) {
                super(view);

                tvTitle = view.findViewById(R.id.tv_title);
                line = view.findViewById(R.id.line);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is looked up by adapter position. A tag whose tag_id is an empty
                        // string ignores the click.
                        BugsTagData bugsTagData = mArr.get(getAdapterPosition());
                        if (!bugsTagData.getTag_id().equals("")) {
                            // The title joins the theme label and the current subtitle with " | ".
                            // The tag is sent as a MUSIC_PD_SEARCH with filter "RECENT".
                            String title = mContext.getString(R.string.bugs_theme) + " | " + mTvSubTitle.getText();
                            Intent intent = new Intent(mContext, BugsSingleTypeActivity.class);
                            intent.putExtra("TITLE", title);
                            intent.putExtra("SUB_TITLE", bugsTagData.getTag_nm());
                            intent.putExtra("TYPE", BugsModeItem.TYPE.MUSIC_PD_SEARCH);
                            intent.putExtra("DATA", bugsTagData);
                            intent.putExtra("FILTER", "RECENT");
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            public void update() {
                BugsTagData bugsTagData = mArr.get(getAdapterPosition());

                tvTitle.setText(bugsTagData.getTag_nm());

                // Cells at positions 0, 3, 6 and so on start a row and hide their divider line.
                // All other cells show it.
                if (getAdapterPosition() % SPAN_COUNT == 0) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }

        private class NoneViewHolder extends RecyclerView.ViewHolder {

            public NoneViewHolder(View view) {
                super(view);
            }
        }
    }

    @Override
    public void requestTabMode() {

        // The flag blocks a second theme list request until the current one responds, fails or
        // errors.
        if (mNetworkRequesting) return;

        mNetworkRequesting = true;

        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String, String> headers = UtilsKt.Companion.getBugsHeaderMap("ROSE");

        Call<BugsThemeListData> call = client.requestThemeList(headers, Utils.getDeviceID(mContext));
        try {
            BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    BugsThemeListData data = (BugsThemeListData) response.body();

                    mNetworkRequesting = false;
                    // 1. ModeItem 을 생성하여
                    // 2. 첫번째 아이템을 요청한다.
                    if (data != null && data.getList().size() > 0) {
                        // Each theme becomes a ModeItem built from its name and code and is
                        // appended to mModeArr.
                        for (BugsThemeData item : data.getList()) {
                            mModeArr.add(new ModeItem(item.getTheme_nm(), item.getTheme_code()));
                        }
                        // The first theme is loaded only while the fragment is still added,
                        // because onModeResponse uses the context and views.
                        if (isAdded()) {
                            onModeResponse(mModeArr.get(0), mCurrentPosition);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The flag is cleared on failure and on error, so a later requestTabMode call
                    // can try again.
                    mNetworkRequesting = false;
                }

                @Override
                public void onTotalError(int code, String message) {
                    mNetworkRequesting = false;
                }
            }));
        } catch (NullPointerException e) {

        }
    }

}
