/*
 * Builds a top bar, inflated from a layout, with search, refresh, home, play-all and shuffle
 * buttons, all routed to one onClick. Search opens SearchActivity with an empty query, and home
 * sends a broadcast to the service action with the home command carried in an extra. Refresh calls
 * onReset on the menu listener, while play-all and shuffle call onAllPlay with 0 and 1. Listeners
 * are set after construction, and a click whose listener is unset does nothing.
 */
package com.renmeren.rosebugs.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.ClickTimeCheckManager;
import com.renmeren.rosebugs.ui.activity.SearchActivity;

import java.util.ArrayList;

public class TopMenuView extends RelativeLayout implements View.OnClickListener{
    private String TAG = "TopMenuView";
    private Context mContext;
    private boolean currentSearchView;

    onTopMenuListener listener;
    onPlayListener playListener;

    public interface onTopMenuListener{
        void onKeyboardFocus(boolean focus);
        void onShow(boolean visible, int count);
        void onReset();
    }

    public interface onPlayListener{
        void onAllPlay(int type);
    }

    public void setListener(onTopMenuListener listener){
        this.listener = listener;
    }

    public void setPlayListener(onPlayListener listener){
        this.playListener = listener;
    }

    public TopMenuView(Context context) {
        super(context);
        init(context);
    }

    public TopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private ClickTimeCheckManager mClickTimeCheck;
    private boolean mKeyboardFocus = false;
    private ImageView mIvSearch;
    private ImageView mIvCancelSearch;
    private boolean mResult = false;
    private ArrayList<String> mSearchHistoryList = null;

    private ImageView mIvRefresh;
    private LinearLayout mLlAllPlay;

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cus_top_menu, this, true);
        mIvSearch = findViewById(R.id.iv_search);
        mIvRefresh = findViewById(R.id.iv_reset);
        mLlAllPlay = findViewById(R.id.ll_all_play);

        mClickTimeCheck = new ClickTimeCheckManager(500L);

        mIvSearch.setOnClickListener(this);
        // iv_reset is the same view held in mIvRefresh, looked up again here.
        findViewById(R.id.iv_reset).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_all_play).setOnClickListener(this);
        findViewById(R.id.iv_shuffle_play).setOnClickListener(this);
    }

    /**
     * The null check covers a layout without ll_all_play, for which findViewById returns null.
     */
    public void setAllPlayVisible(int visible){
        if(mLlAllPlay != null)
            mLlAllPlay.setVisibility(visible);
    }

    /**
     * Marks the search view as current and hides only refresh. The search icon stays visible.
     */
    public void onInVisibleReset() {
        currentSearchView = true;
        mIvRefresh.setVisibility(GONE);
    }

    /**
     * Hides both refresh and search, unlike onInVisibleReset, which leaves search visible.
     */
    public void onInVisible() {
        mIvRefresh.setVisibility(GONE);
        mIvSearch.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_search) {
            Intent intent = new Intent(mContext, SearchActivity.class);
            // The query is passed as an empty string. NEW_TASK lets the start work when mContext
            // is not an Activity, and CLEAR_TOP removes activities above an existing
            // SearchActivity in that task.
            intent.putExtra("Search_Query_Result", "");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } else if(v.getId() == R.id.iv_reset){
            if (listener != null)
                listener.onReset();
        } else if (v.getId() == R.id.iv_home) {
            // The home command goes out as a broadcast on the service action, with the actual
            // event name carried in the BR_KEY extra.
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            mContext.sendBroadcast(intent);
        } else if (v.getId() == R.id.iv_all_play) {
            // 0 asks for in-order play of everything, and the shuffle button below passes 1.
            if (playListener != null)
                playListener.onAllPlay(0);
        } else if (v.getId() == R.id.iv_shuffle_play) {
            if (playListener != null)
                playListener.onAllPlay(1);
        }
    }
}
