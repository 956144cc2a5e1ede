/*
 * Runs the main screen. It binds to the media play service, shows either a login guide or the
 * content area depending on login state, and switches among four tab fragments alongside an
 * animated side menu. onCreate binds the service, and the init override wires the tabs and calls
 * setCheckLogin. When the user is logged in and no genre data is held, setCheckLogin starts
 * GotoContentAsyncTask. Its result is stored in mGenreItem and passed to setBugChart, which shows
 * the chart fragment and later simulates a click on the chart tab. Tab clicks go through onClick
 * to movingMenu, which animates the menu width and swaps the fragment only when the transition
 * ends, with isFragmentChange blocking clicks meanwhile.
 */
package com.renmeren.rosebugs.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.renmeren.rosebugs.IBugsMediaPlayService;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.common.BaseFragment;
import com.renmeren.rosebugs.data.ModeItem;
import com.renmeren.rosebugs.eventbus.BusProvider;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsCall;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsGenreListData;
import com.renmeren.rosebugs.ui.base.TabBaseFragment;
import com.renmeren.rosebugs.ui.base.TabMainBaseFragment;
import com.renmeren.rosebugs.ui.fragment.BugsChartFragment;
import com.renmeren.rosebugs.ui.fragment.BugsGenreFragment;
import com.renmeren.rosebugs.ui.fragment.BugsMyMusicFragment;
import com.renmeren.rosebugs.ui.fragment.BugsThemeFragment;
import com.renmeren.rosebugs.ui.listener.OnChangeListener;
import com.renmeren.rosebugs.ui.view.ModeMenuView;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnChangeListener {

    private ServiceConnection conn;
    /**
     * Written only by the connection callbacks in initBinder. It stays null until the bind
     * completes and again after a disconnect, so every reader must null-check it.
     */
    public static IBugsMediaPlayService mService;

    private ModeMenuView mModeMenuView;
    private ProgressBar mPbLoading;
    private ConstraintLayout mClMain;
    private BaseFragment mSelectFg;
    private LinearLayout mllCurrentMenu;

    /**
     * Non-null only while a genre request is in flight. setContentGenre uses it to refuse a second
     * concurrent request, and onPostExecute clears it.
     */
    private GotoContentAsyncTask mTask;

    /**
     * True from the start of movingMenu until its transition ends, cancels or pauses; onClick
     * ignores tab clicks while it is set.
     */
    private boolean isFragmentChange;
    // fragment init
    private BugsChartFragment mBugsHome;
    private BugsMyMusicFragment mBugsMyMusic;
    private BugsGenreFragment mBugsGenre;
    private BugsThemeFragment mBugsTheme;
    /**
     * Last successful genre response. setCheckLogin treats null as a signal to fetch, and a
     * non-null value as a signal to show the chart directly.
     */
    private BugsGenreListData mGenreItem;

    /*
 * 02. GOTO Login Activity
 */
    View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_home) {

                // The broadcast carries a generic action, and the actual command travels in the
                // BR_KEY extra.
                Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                sendBroadcast(intent);

            } else if (v.getId() == R.id.tv_login) {
                //go to login activity
                Intent loginIntent = new Intent(mContext, BugsLoginActivity.class);
                // NEW_TASK is needed because the start goes through mContext, which may not be an
                // Activity context.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(loginIntent);
            } else if (v.getId() == R.id.ll_back) {
                finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBinder();
    }

    @Override
    protected void init() {
        BusProvider.getInstance().register(this);
        mPbLoading = findViewById(R.id.pb_loading);
        mClMain = findViewById(R.id.cl_main);
        mModeMenuView = findViewById(R.id.cus_sub_menu);
        mModeMenuView.setListener(menuListener);
        initTab();
        //tab click listener
        findViewById(R.id.ll_bug_chart).setOnClickListener(this);
        findViewById(R.id.ll_genres).setOnClickListener(this);
        findViewById(R.id.ll_theme).setOnClickListener(this);
        findViewById(R.id.ll_my_setting).setOnClickListener(this);

        findViewById(R.id.iv_home).setOnClickListener(onLoginClickListener);
        setCheckLogin();
    }

    private void setCheckLogin(){
        // When not logged in, the content container is hidden and the guide is shown with focus,
        // so its buttons handle home, login and back.
        if (!Utils.isBugsLogin(mContext)) {
            findViewById(R.id.fragment_container).setVisibility(View.GONE);
            findViewById(R.id.ll_user_guide).setVisibility(View.VISIBLE);

            findViewById(R.id.ll_user_guide).requestFocus();

            findViewById(R.id.ll_user_guide).setOnClickListener(onLoginClickListener);
            findViewById(R.id.ll_user_guide).findViewById(R.id.iv_home).setOnClickListener(onLoginClickListener);
            findViewById(R.id.ll_user_guide).findViewById(R.id.tv_login).setOnClickListener(onLoginClickListener);
            findViewById(R.id.ll_user_guide).findViewById(R.id.ll_back).setOnClickListener(onLoginClickListener);

            // Returning true consumes every touch on the guide, so none fall through to the views
            // beneath it.
            findViewById(R.id.ll_user_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    return true;
                }
            });
        } else {
            findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_user_guide).setVisibility(View.GONE);

            // The genre list is fetched at most once; later calls reuse the stored data and only
            // re-show the chart.
            if (mGenreItem == null) {
                setContentGenre();
            } else {
                setBugChart();
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (!Utils.isBugsLogin(mContext)){
            // Making the guide focusable in touch mode lets requestFocus succeed even when the
            // device is in touch mode.
            findViewById(R.id.ll_user_guide).setFocusableInTouchMode(true);
            findViewById(R.id.ll_user_guide).requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        // The connection is unbound only once the connect callback has delivered a binder.
        if (mService != null) {
            unbindService(conn);
        }
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * MediaPlayService INIT
     */
    private void initBinder() {
        Intent intent = new Intent();
        // The service is addressed by an explicit component in this app's own package, and
        // BIND_AUTO_CREATE starts it if needed.
        intent.setComponent(new ComponentName(getPackageName(), "com.renmeren.rosebugs.service.BugsMediaPlayService"));
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IBugsMediaPlayService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    private void setContentGenre() {
        // A request that is already running is not duplicated.
        if (mTask == null) {
            mTask = new GotoContentAsyncTask();
            mTask.execute();
        }
    }

    /*
     * 01. GotoContent setting AsynTask
     */
    protected class GotoContentAsyncTask extends AsyncTask<Void, Void, BugsGenreListData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown on the UI thread before the background work, and onPostExecute
            // hides it whatever the outcome.
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected BugsGenreListData doInBackground(Void... voids) {
            final BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> bugsHeaderMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");
            BugsGenreListData genre = null;
            try {
                // A blocking execute() on the background thread. If the body is null, the method
                // returns null, so onPostExecute keeps any earlier data.
                genre = client.requestGenreData(bugsHeaderMap, Utils.getDeviceID(mContext)).execute().body();
                if (genre == null) {
                    return null;
                }
                Log.d("bugs_genre_null", "genre.getRet_code() : " + genre.getRet_code());
                // Return codes 200, 201, 202 and 323 log the user out, and 321 refreshes the
                // token; both paths return null. Code 2000 opens the check-alive screen with the
                // server message but still returns the data, and every other code returns the data
                // unchanged.
                switch (genre.getRet_code()) {
                    case 200:
                    case 201:
                    case 202:
                    case 323:
                        BugsCall.setBugsLogOut(mContext, true, null);
                        return null;

                    case 321:
                        BugsCall.setBugsRefreshToken();
                        return null;

                    case 2000:
                        final Intent intent = new Intent(mContext, BugsCheckAliveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("message", genre.getRet_msg());
                        mContext.startActivity(intent);
                        break;

                    default:
                }
            } catch (IOException e) {
                // On an IOException, genre is still null, so the task returns null.
                e.printStackTrace();
            }
            return genre;
        }

        @Override
        protected void onPostExecute(BugsGenreListData genre) {
            super.onPostExecute(genre);
            if (genre != null) {
                // Only a non-null result replaces the stored data and triggers the chart display.
                mGenreItem = genre;
                setBugChart();
            }

            mPbLoading.setVisibility(View.GONE);
            // Clearing the task lets a later setCheckLogin start a new fetch.
            mTask = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old tab highlight is cleared and the fragments are rebuilt. The chart tab is then
        // marked selected and login is re-checked, which reloads or re-shows content.
        if (mllCurrentMenu != null) {
            mllCurrentMenu.setSelected(false);
        }
        initTab();
        //select menu
        mllCurrentMenu = findViewById(R.id.ll_bug_chart);
        findViewById(R.id.ll_bug_chart).setSelected(true);

        setCheckLogin();
    }

    private void initTab() {
        ConstraintSet set = new ConstraintSet();
        // Cloning from the layout resets every constraint, and the menu collapses to width 0. New
        // fragment instances drop any arguments set earlier, until setBugChart sets them again.
        set.clone(mContext, R.layout.activity_main);
        set.constrainWidth(mModeMenuView.getId(), 0);
        set.applyTo(mClMain);
        //select menu
        mllCurrentMenu = findViewById(R.id.ll_bug_chart);
        //tab fragment init
        mBugsHome = new BugsChartFragment();
        mBugsTheme = new BugsThemeFragment();
        mBugsGenre = new BugsGenreFragment();
        mBugsMyMusic = new BugsMyMusicFragment();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive during a running menu transition are dropped.
        if (isFragmentChange) {
            return;
        }
        if (mllCurrentMenu != null) {
            mllCurrentMenu.setSelected(false);
        }
        //select change
        TabMainBaseFragment nextFg = mBugsHome;
        if (v.getId() == R.id.ll_genres) {
            nextFg = mBugsGenre;
        } else if (v.getId() == R.id.ll_theme) {
            nextFg = mBugsTheme;
        } else if (v.getId() == R.id.ll_my_setting) {
            nextFg = mBugsMyMusic;
        }
        ArrayList<ModeItem> modeList = nextFg.getModeArr();
        int focusPos = nextFg.getCurrentPosition();

        mModeMenuView.setData(modeList, focusPos, nextFg);
        // Clicking the tab of the fragment already shown toggles the menu rather than reopening
        // it.
        boolean isFgSame = mSelectFg == nextFg;
        movingMenu(v, nextFg, isFgSame);
        mSelectFg = nextFg;
        //menu select
        v.setSelected(!v.isSelected());

        mllCurrentMenu = (LinearLayout) v;
    }

    private void movingMenu(View view, BaseFragment nextFg, boolean isSameFg) {
        // The width choice below works like this: for the same fragment, a menu at width 0 expands
        // to featured_menu_width, while an open menu collapses to 0. A different fragment always
        // expands the menu.
        isFragmentChange = true;
        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The fragment is notified before the destroyed check, so this call happens even
                // if the activity has gone.
                nextFg.onChangeFragment();
                if (isDestroyed()) {
                    return;
                }
                //change fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, nextFg).commitAllowingStateLoss();

                endFragmentChange();
                if (mModeMenuView != null) {
                    // The menu is focusable only when the transition has left it expanded.
                    mModeMenuView.setFocusable(mModeMenuView.getWidth() != 0);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                endFragmentChange();
            }

            @Override
            public void onTransitionPause(Transition transition) {
                endFragmentChange();
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            /**
             * fragment change is end
             */
            private void endFragmentChange() {
                isFragmentChange = false;
            }
        });
        int vMenuId = mModeMenuView.getId();
        int menuwidth = mModeMenuView.getWidth();

        // This must precede applyTo, so that the constraint change below is animated and the
        // listener fires.
        TransitionManager.beginDelayedTransition(mClMain, transition);
        ConstraintSet cuSet = new ConstraintSet();
        // Starting from the XML layout discards any width applied earlier, so only the width set
        // below counts.
        cuSet.clone(mContext, R.layout.activity_main);
        mModeMenuView.setVisible(View.VISIBLE);
        if (isSameFg) {
            if (menuwidth == 0) {
                cuSet.setVisibility(vMenuId, View.VISIBLE);
            }
            if (menuwidth == 0) {
                menuwidth = Utils.getDimension(R.dimen.featured_menu_width);
            } else {
                menuwidth = 0;
            }
        } else {
            cuSet.setVisibility(vMenuId, View.VISIBLE);
            menuwidth = Utils.getDimension(R.dimen.featured_menu_width);
        }
        cuSet.constrainWidth(vMenuId, menuwidth);
        cuSet.applyTo(mClMain);
    }

    @Override
    public void onModeChangeFg(TabMainBaseFragment fg) {
        int menuPosition = fg.getCurrentPosition();
        // A null mode list, or a position at or past its end, leaves the menu focus unchanged.
        if (fg.getModeArr() == null || fg.getModeArr().size() <= menuPosition) {
            return;
        }
        if (mModeMenuView != null) {
            mModeMenuView.setFocusPosition(menuPosition);
        }
    }

    private void setBugChart() {
        // The first genre's id becomes the chart argument. For example, an id of 0 fails the check
        // below and logs the user out instead of setting arguments.
        if(mGenreItem != null && mGenreItem.getList() != null && mGenreItem.getList().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("genre_id", mGenreItem.getList().get(0).getGenre_id());
            bundle.putParcelable("genre", mGenreItem);
            Log.d("bugs_genre_null", "setBugChart: "+ mGenreItem.getList().get(0).getGenre_id());
            if(mGenreItem.getList().get(0).getGenre_id() < 1){
                BugsCall.setBugsLogOut(mContext, true, null);
            }else {
                mBugsHome.setArguments(bundle);
            }
        }

        // The chart fragment is placed even when no genre data exists.
        if (!isDestroyed()) {
            //change fragment
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mBugsHome).commitAllowingStateLoss();

            // After 500 ms on the current thread's looper, a simulated tap runs onClick. This
            // opens the menu and replaces the fragment again once the transition finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.ll_bug_chart).performClick();
                }
            }, 500);
        }
    }

    /**
     * menu response function
     */
    ModeMenuView.ModeMenuListener menuListener = new ModeMenuView.ModeMenuListener() {
        @Override
        public void onSelectMenu(int menuPosition) {
            // Only TabBaseFragment screens react, and an out-of-range position is ignored.
            if (mSelectFg instanceof TabBaseFragment) {
                TabBaseFragment modeFg = (TabBaseFragment) mSelectFg;
                ArrayList<ModeItem> modeList = modeFg.getModeArr();
                if (modeList != null && modeList.size() > menuPosition) {
                    modeFg.onModeResponse(modeList.get(menuPosition), menuPosition);
                }
            }
        }
    };
}
