package com.renmeren.rosebugs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.network.BugsCall;
import com.renmeren.stub.PlayerHost;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.ui.view.ModeMenuView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: logging in through the app's own call, launching, reading a screen. */
public final class Screens {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Ends a test's run: its screens are destroyed, as when the user leaves the app. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app itself
            }
        }
        OPENED.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** BugsCall.setBugsLogin with a new code, as the sign-in page's redirect hands it over. */
    public static String logIn(String code) {
        BugsCall.setBugsLogin(app(), code);
        PlayerHost.settle(1000);
        return SharedPrefManager.getStringPreferences(SharedPrefManager.BUGS.AccessToken, "");
    }

    /** The manifest's launcher activity, from its launcher intent. */
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        OPENED.add(controller);
        PlayerHost.settle(3000);
        return controller;
    }

    /** The next activity the app started of that class, skipping others; null when none. */
    public static Intent nextStarted(Class<?> activity) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(activity.getName()));
        return intent;
    }

    /** Builds the activity that the app started, as Android would. */
    public static <T extends Activity> T open(Class<T> activity) {
        Intent intent = nextStarted(activity);
        if (intent == null) throw new AssertionError("The app started no " + activity.getSimpleName());
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        OPENED.add(controller);
        PlayerHost.settle(2000);
        return controller.get();
    }

    /** The first visible view under root whose text is text, or whose parent row holds it. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list (the list's direct child) that shows text, scrolling the list to it. */
    public static View row(RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int position = 0; position <= count; position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
            }
            if (position < count) {
                list.scrollToPosition(position);
                PlayerHost.settle(100);
            }
        }
        throw new AssertionError("No row shows " + text + ": " + texts(list));
    }

    /** Lets the app run until the condition holds, for at most ten seconds of its clock. */
    public static void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) PlayerHost.settle(100);
        if (!condition.getAsBoolean()) throw new AssertionError("The app did not get there");
    }

    /** The list of the tab (or page) shown in MainActivity's fragment_container. */
    public static RecyclerView tabList(Activity main) {
        return main.findViewById(R.id.fragment_container).findViewById(R.id.rv_list);
    }

    /** The items' list of the tab's section titled title. */
    public static RecyclerView section(Activity main, String title) {
        return row(tabList(main), title).findViewById(R.id.rv_list);
    }

    /** The option menu of a track's row in list, and one of its rows applied. */
    public static void trackOption(RecyclerView list, String track, String menu) {
        row(list, track).findViewById(R.id.rl_more).performClick();
        Activity options = open(MusicTrackOptionActivity.class);
        row(options.findViewById(R.id.rv_select_content_list), menu).performClick();
        options.findViewById(R.id.tv_apply_btn).performClick();
        PlayerHost.settle(2000);
    }

    /** A tab of MainActivity, then one of its modes picked in the slide-in menu. */
    public static void tab(Activity main, int tab, int mode) {
        main.findViewById(tab).performClick();
        PlayerHost.settle(2000);
        ((ModeMenuView) main.findViewById(R.id.cus_sub_menu)).getListener().onSelectMenu(mode);
        PlayerHost.settle(2000);
    }

    /** The texts a user sees under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
