/*
 * Launches MainActivity through the Screens helpers and checks what it shows for a new user and
 * for a logged-in one. It also covers the genre tabs with their ModeMenuView and the two genre
 * replies that log out or show a notice. The last test holds back the genre reply until the
 * activity is stopped. shown reads the fragment currently in fragment_container, and menuWidth
 * reports the sub menu's width, which is 0 while the menu is closed. Most steps end in
 * PlayerHost.settle so that posted clicks and server replies finish before the assertions.
 */
package com.renmeren.rosebugs.ui.activity;

import static com.renmeren.rosebugs.Screens.app;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.ui.fragment.BugsChartFragment;
import com.renmeren.rosebugs.ui.fragment.BugsGenreFragment;
import com.renmeren.rosebugs.ui.view.ModeMenuView;
import com.renmeren.stub.PlayerHost;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends HostedTest {

    /**
     * Returns whatever fragment fills fragment_container, or null when none has been added.
     */
    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The menu's open state is judged by its width, not by its visibility.
     */
    private static int menuWidth(Activity activity) {
        return activity.findViewById(R.id.cus_sub_menu).getWidth();
    }

    @Test
    public void launcherOpensTheLoginGuideForANewUser() throws Exception {
        // Nobody has logged in, so the activity must stay on the guide.
        Activity main = launch().get();

        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user_guide).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_container).getVisibility());
        List<String> guide = texts(main.findViewById(R.id.ll_user_guide));
        assertTrue(guide.toString(), guide.contains("Log in to Bugs to use this service."));
        assertTrue(guide.contains("Login"));
    }

    @Test
    public void loggedInTheTabsShowTheirModesAndContent() throws Exception {
        // Logging in before launch makes the first screen the chart instead of the guide.
        logIn("first-code");
        Activity main = launch().get();

        // the chart tab with the first genre, its mode menu opened by the delayed tab click
        assertTrue(shown(main) instanceof BugsChartFragment);
        assertEquals(View.GONE, main.findViewById(R.id.ll_user_guide).getVisibility());
        List<String> chart = texts(main.findViewById(R.id.fragment_container));
        assertTrue(chart.toString(), chart.contains("Recent Releases"));
        assertTrue(chart.contains("Night Drive"));
        // An open menu takes the featured_menu_width dimension.
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.featured_menu_width), menuWidth(main));

        main.findViewById(R.id.ll_genres).performClick();
        PlayerHost.settle(2000);
        assertTrue(shown(main) instanceof BugsGenreFragment);
        assertTrue(main.findViewById(R.id.ll_genres).isSelected());
        List<String> menu = texts(main.findViewById(R.id.cus_sub_menu));
        // The genre tab fills the menu with exactly these four modes, in this order.
        assertEquals("[K- Ballad, K- Dance, Global Pop, Etc. Jazz]", menu.toString());
        assertTrue(texts(main.findViewById(R.id.fragment_container)).contains("Quiet Tides"));

        // a mode picked in the menu loads it in the tab
        ((ModeMenuView) main.findViewById(R.id.cus_sub_menu)).getListener().onSelectMenu(2);
        // onSelectMenu(2) was called on the listener directly, as a tap would; the tab must swap
        // its content for that mode's tracks.
        PlayerHost.settle(2000);
        List<String> pop = texts(main.findViewById(R.id.fragment_container));
        assertTrue(pop.toString(), pop.contains("Paper Moon"));
        assertFalse(pop.contains("Quiet Tides"));

        // a second tap on the same tab closes the menu; the modes are not added twice
        main.findViewById(R.id.ll_genres).performClick();
        // A second tap on the selected tab closes the menu to width 0.
        PlayerHost.settle(2000);
        assertEquals(0, menuWidth(main));
        main.findViewById(R.id.ll_theme).performClick();
        PlayerHost.settle(2000);
        main.findViewById(R.id.ll_genres).performClick();
        PlayerHost.settle(2000);
        // Leaving for the theme tab and coming back must reopen the menu with four entries, not
        // eight.
        assertEquals(4, texts(main.findViewById(R.id.cus_sub_menu)).size());

        main.findViewById(R.id.iv_home).performClick();
        // Takes the newest broadcast, which the home button must have sent with its command in
        // BR_KEY.
        Intent home = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("com.renmeren.common.ACTION_ROSE_SERVICE", home.getAction());
        assertEquals("com.renmeren.common.ACTION_HOME_COMMAND_EVENT", home.getStringExtra("BR_KEY"));
    }

    @Test
    public void theGenreAnswerDecidesBetweenLogoutAndNotice() throws Exception {
        // a token the server no longer knows: ret_code 202, logged out, the guide again
        logIn("code-a");
        // Overwrites the stored token with one the server refuses, so the genre request at launch
        // answers with ret_code 202.
        app().getSharedPreferences("pref", 0).edit().putString(SharedPrefManager.BUGS.AccessToken, "revoked").commit();
        ActivityController<Activity> controller = launch();
        Intent restart = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("", SharedPrefManager.getStringPreferences(SharedPrefManager.BUGS.AccessToken, ""));
        // The activity cleared the token and started itself again; delivering that intent must
        // bring back the guide.
        controller.newIntent(restart);
        PlayerHost.settle(1000);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_user_guide).getVisibility());
        controller.get().findViewById(R.id.ll_bug_chart).performClick();  // no genre: the chart still opens
        PlayerHost.settle(1000);

        // logged in again from the guide: the chart replaces the guide
        logIn("code-b");
        // A new intent after logging in again is enough for the chart to replace the guide, with
        // no relaunch.
        controller.newIntent(new Intent(app(), MainActivity.class));
        PlayerHost.settle(2000);
        assertEquals(View.GONE, controller.get().findViewById(R.id.ll_user_guide).getVisibility());
        assertTrue(shown(controller.get()) instanceof BugsChartFragment);

        // a server notice: ret_code 2000 opens the alive check with its message, the chart stays
        host.catalogue.setNotice("Maintenance from 2 a.m.");
        // With the notice set, a fresh launch must open the alive check and still show the chart.
        controller = launch();
        Intent alive = shadowOf(app()).getNextStartedActivity();
        // Skips every other started intent until the alive check; if none is found, alive ends
        // null and the next line fails.
        while (alive != null && !alive.getComponent().getClassName().equals(BugsCheckAliveActivity.class.getName())) {
            alive = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals("Maintenance from 2 a.m.", alive.getStringExtra("message"));
        assertTrue(shown(controller.get()) instanceof BugsChartFragment);
    }

    @Test
    public void aGenreAnswerThatComesWhileTheAppIsInTheBackgroundShowsTheChartOnReturn() throws Exception {
        logIn("back-code");
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected here instead of running, so the genre request launch makes
        // stays unanswered.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<Activity> main = launch();
        // Clears the override so that later tasks run normally again.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The activity is paused, its state saved and then stopped before the reply arrives.
        main.pause().saveInstanceState(new Bundle()).stop();
        // Runs the held tasks while the activity is stopped.
        held.forEach(Runnable::run);  // the genre request answers now
        PlayerHost.settle(1000);

        // After returning to the foreground, the chart from that late reply must be showing.
        main.restart().resume();
        PlayerHost.settle(1000);
        assertTrue(shown(main.get()) instanceof BugsChartFragment);
    }
}
