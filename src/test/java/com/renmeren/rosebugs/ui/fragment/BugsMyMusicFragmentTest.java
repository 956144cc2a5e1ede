/*
 * Covers the my-music tab after real playback: likes and recent plays, the app sync settings, and
 * a logout event that reloads the lists. The player's broadcast handshake for sync is acted out
 * inside the test. The tab's mode index picks which list shows, and play() taps a track and lets
 * time pass so the service can log the listen. Broadcasts sent by the app are read back from the
 * Robolectric shadow application, and the player's answers are sent on the same application.
 */
package com.renmeren.rosebugs.ui.fragment;

import static com.renmeren.rosebugs.Screens.section;
import static com.renmeren.rosebugs.Screens.tab;
import static com.renmeren.rosebugs.Screens.app;
import static com.renmeren.rosebugs.Screens.await;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.row;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.IBugsMediaPlayService;
import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.Screens;
import com.renmeren.rosebugs.eventbus.BusProvider;
import com.renmeren.rosebugs.eventbus.UpdateEvent;
import com.renmeren.rosebugs.ui.dialog.SyncDataUpdateProcessDialog;
import com.renmeren.roseware.RoseWareSharedProvider;
import com.renmeren.stub.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class BugsMyMusicFragmentTest extends HostedTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        logIn("my-code");
        main = launch().get();
    }

    private RecyclerView tabList() {
        return Screens.tabList(main);
    }

    private void myMusic(int mode) {
        tab(main, R.id.ll_my_setting, mode);
    }

    /** A track played for a while: the service logs a listen by the wall clock, a second at least. */
    private void play(String track) {
        row(section(main, "Tracks"), track).performClick();
        // The 3000 ms settle runs well past that one-second minimum.
        PlayerHost.settle(3000);
    }

    @Test
    public void whatTheUserLikedAndPlayedIsInMyMusic() throws Exception {
        play("Tail Lights");
        play("Night Drive");
        // Binds the player service through its AIDL stub and likes what is playing now, which is
        // "Night Drive", the last track played.
        IBugsMediaPlayService service = IBugsMediaPlayService.Stub.asInterface(host.player.get().onBind(new Intent()));
        service.setFavorite();
        PlayerHost.settle(2000);

        myMusic(0);
        await(() -> texts(tabList()).contains("PD Playlists"));  // four lists, one after the other
        List<String> liked = texts(tabList());
        // Only the liked track shows; "Tail Lights" was played but not liked.
        assertTrue(liked.toString(), liked.contains("Night Drive"));
        assertFalse(liked.contains("Tail Lights"));

        myMusic(1);
        // Index 1 lists recently played tracks; the test waits for any row before reading them.
        await(() -> !texts(tabList()).isEmpty());
        List<String> recent = texts(tabList());
        assertTrue(recent.toString(), recent.contains("Tail Lights"));
        assertFalse(recent.contains("Night Drive"));  // still playing: its log is not posted yet
    }

    /** The player's part: it answers the app's sync check with the app that is syncing, if any. */
    private static void playerAnswersSyncCheck(String syncing) {
        // The app must have just sent the sync check; the test fails if its last broadcast is
        // anything else.
        assertEquals("com.renmeren.common.ROSE_SYNC_CHECK", lastBroadcast().getAction());
        app().sendBroadcast(new Intent("com.renmeren.common.ROSE_SYNC_CHECK_VALUE").putExtra("Value", syncing));
        PlayerHost.settle(500);
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The most recent broadcast; an empty list makes get(-1) throw.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void syncModeTurnsOnByItsDialogAndASyncShowsItsProgress() {
        myMusic(4);
        // With sync mode off, the settings list has 4 rows; turning it on adds a fifth, "Sync
        // now".
        assertEquals(4, tabList().getAdapter().getItemCount());
        row(tabList(), "App sync mode").performClick();
        // The check is answered before the dialog is read, so the confirm dialog is the latest one
        // shown.
        playerAnswersSyncCheck("");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("With app sync mode on, likes and playlists stay the same in Bugs and Rose."));
        confirm.findViewById(R.id.tv_ok_dialog).performClick();
        PlayerHost.settle(500);
        // Accepting stores the setting in the shared provider as the string "true".
        assertEquals("true", RoseWareSharedProvider.get("app_sync_mode"));
        assertEquals(5, tabList().getAdapter().getItemCount());

        // another app syncing: only a toast; Bugs itself: the progress dialog
        row(tabList(), "Sync now").performClick();
        playerAnswersSyncCheck("TIDAL");
        // A value naming another app leaves the progress dialog unshown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SyncDataUpdateProcessDialog);
        row(tabList(), "Sync now").performClick();
        playerAnswersSyncCheck("BUGS");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SyncDataUpdateProcessDialog);
    }

    @Test
    public void loggingOutReloadsMyMusicEmpty() {
        play("Night Drive");
        play("Tail Lights");
        myMusic(1);
        await(() -> texts(tabList()).contains("Night Drive"));

        // The preferences are cleared before the logout event is posted on the bus, so the reload
        // runs without the login and the played track drops out.
        app().getSharedPreferences("pref", 0).edit().clear().commit();
        BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.TYPE.REFRESH, UpdateEvent.STATE.LOG_OUT));
        await(() -> !texts(tabList()).contains("Night Drive"));
    }
}
