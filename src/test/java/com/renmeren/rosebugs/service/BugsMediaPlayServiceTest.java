/*
 * Plays tracks through the app's own screens and checks what BugsMediaPlayService does with them:
 * the stream URL it hands the audio player, the listen logs it posts, the queue it builds, the
 * notices about passes, adult content and streaming rights, and what next does at the end of the
 * queue. setUp logs in and launches the main screen. queue() renders the host's queue with the
 * playing track in brackets, while section() and option() reach the chart's sections and their
 * track menus. Each step settles the host's clock so the service's calls finish before anything is
 * asserted.
 */
package com.renmeren.rosebugs.service;

import static com.renmeren.rosebugs.Screens.tab;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.renmeren.rosebugs.IBugsMediaPlayService;
import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.Screens;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.network.data.BugsUserInfo;
import com.renmeren.rosebugs.ui.activity.CustomDialogActivity;
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.stub.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BugsMediaPlayServiceTest extends HostedTest {
    /**
     * The launched main screen, which the helpers search for sections and tabs.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Logs in before launching, so the main screen opens already logged in.
        logIn("play-code");
        main = launch().get();
    }

    /** The queue's track titles, the playing one in brackets. */
    private String queue() {
        StringBuilder out = new StringBuilder();
        List<String> tracks = host.queue.tracks();
        for (int i = 0; i < tracks.size(); i++) {
            // Each queue entry is a track's JSON and only its title is shown; with current() at 0
            // the queue reads "[Night Drive], Last Exit".
            String title = JsonParser.parseString(tracks.get(i)).getAsJsonObject().get("track_title").getAsString();
            out.append(i == host.queue.current() ? "[" + title + "]" : title).append(i + 1 < tracks.size() ? ", " : "");
        }
        return out.toString();
    }

    /** The track option menu of a row of the chart's Tracks section, and one of its rows applied. */
    private void option(String track, String menu) {
        Screens.trackOption(section("Tracks"), track, menu);
    }

    private RecyclerView section(String title) {
        return Screens.section(main, title);
    }

    @Test
    public void aTappedTrackPlaysFromTheServersStreamThenItsLogIsPosted() throws Exception {
        // A tap on a row plays that row's track.
        row(section("Tracks"), "Tail Lights").performClick();
        PlayerHost.settle(3000);  // the service logs a listen of a second at least, by the wall clock
        // The data source is also the failure message, so a wrong URL is printed in full.
        assertTrue(String.valueOf(host.audio.dataSource()), String.valueOf(host.audio.dataSource()).endsWith("/stream/track/3011/flac.wav"));
        assertTrue(host.audio.isPlaying("BUGS"));

        row(section("Tracks"), "Night Drive").performClick();
        PlayerHost.settle(2000);
        assertTrue(host.audio.dataSource().endsWith("/stream/track/3010/flac.wav"));
        // Starting Night Drive posts the listen log of the track before it, so the first log is
        // Tail Lights' id 3011.
        assertEquals("3011", host.catalogue.streamLogs().get(0).get("id").getAsString());

        // the player's audio service went away (its app restarts): a tap binds it again and plays
        java.lang.reflect.Field audio = BugsMediaPlayService.class.getDeclaredField("connAudio");
        // connAudio is private, so it is opened by reflection to call its disconnect callback
        // directly.
        audio.setAccessible(true);
        ((android.content.ServiceConnection) audio.get(host.player.get())).onServiceDisconnected(null);
        row(section("Tracks"), "Tail Lights").performClick();
        PlayerHost.settle(2000);
        // The same tap after the disconnect still reaches the audio player with Tail Lights'
        // stream.
        assertTrue(host.audio.dataSource().endsWith("/stream/track/3011/flac.wav"));
    }

    /** My Info's rows from its pass row's title on. */
    private List<String> passRow() {
        // Mode 4 of the My Info tab's menu is the one that shows the pass rows.
        tab(main, R.id.ll_my_setting, 4);
        List<String> rows = texts(Screens.tabList(main));
        // The rows are cut at the pass title, so index 1 is the first value shown under it.
        return rows.subList(rows.indexOf("사용중인 이용권"), rows.size());
    }

    @Test
    public void anUnpaidUsersPlayRaisesTheProductNoticeAndTheTrackStillPlays() {
        row(section("Tracks"), "Tail Lights").performClick();
        PlayerHost.settle(2000);
        // The user info stored by the login has no streaming pass, so the product notice opens.
        Activity notice = open(CustomDialogActivity.class);
        assertTrue(texts(notice.getWindow().getDecorView()).contains("You need a streaming pass to play this."));
        // The stream is still handed to the audio player even though the notice was raised.
        assertTrue(host.audio.dataSource().endsWith("/stream/track/3011/flac.wav"));
        assertEquals("사용중인 이용권이 없습니다.", passRow().get(1));
    }

    @Test
    public void aPaidUsersPlayRaisesNoNotice() {
        BugsUserInfo paid = new Gson().fromJson("{\"product\": {\"product_name\": \"Unlimited\", "
                + "\"product_display_end_dt\": \"2027.12.31\", \"rights\": {\"streaming_yn\": true}}}", BugsUserInfo.class);
        // Stored user info whose product rights allow streaming; the same tap must then raise no
        // notice.
        SharedPrefManager.setBugsAccessData(Screens.app(), null, paid);
        row(section("Tracks"), "Tail Lights").performClick();
        PlayerHost.settle(2000);
        assertNull(Screens.nextStarted(CustomDialogActivity.class));
        assertTrue(host.audio.dataSource().endsWith("/stream/track/3011/flac.wav"));
        // My Info then shows the product's name and end date right after the title.
        assertEquals(List.of("Unlimited", "2027.12.31"), passRow().subList(1, 3));
    }

    @Test
    public void aTrackPlayedToItsEndIsLoggedAndTheQueueMovesOn() throws Exception {
        row(section("Albums"), "Paper Moon").performClick();
        // The album page's play button queues the album's three tracks and plays the first.
        open(BugsSingleTypeActivity.class).findViewById(R.id.iv_play).performClick();
        PlayerHost.settle(3000);
        assertEquals("[Paper Moon], Wild Letters, Cold Coffee", queue());

        // 236 seconds is one past the track's 235-second length, so its completion fires.
        ShadowLooper.idleMainLooper(236, TimeUnit.SECONDS);  // 03:55, to the end
        PlayerHost.settle(2000);
        assertEquals("3007", host.catalogue.streamLogs().get(0).get("id").getAsString());
        // Completion logs Paper Moon's id 3007 and moves on to the second track.
        assertEquals("Paper Moon, [Wild Letters], Cold Coffee", queue());
    }

    @Test
    public void theOptionMenusQueueModesPlaceTheTracksFromTheChosenOne() {
        row(section("Tracks"), "Night Drive").performClick();
        PlayerHost.settle(2000);
        assertEquals("[Night Drive]", queue());

        option("Last Exit", "Play next from here");
        // Play next from here inserts the chosen track and those after it in the section right
        // after the playing one.
        assertEquals("[Night Drive], Last Exit, City Lights, Overdrive", queue());
        option("Tail Lights", "Add to the end of the queue");
        // Add to the end appends only the chosen track.
        assertEquals("[Night Drive], Last Exit, City Lights, Overdrive, Tail Lights", queue());
        option("City Lights", "Replace the queue from here");
        // Replace from here drops the old queue and plays the chosen track, with the section's
        // following tracks after it.
        assertEquals("[City Lights], Overdrive", queue());
        assertTrue(host.audio.dataSource().endsWith("/stream/track/3004/flac.wav"));

        // confirmed before the track's info answered: the menu is still empty, nothing is applied
        row(section("Tracks"), "Tail Lights").findViewById(R.id.rl_more).performClick();
        Activity early = Robolectric.buildActivity(MusicTrackOptionActivity.class,
                Screens.nextStarted(MusicTrackOptionActivity.class)).create().get();
        // With an empty menu, apply finishes the activity and applies nothing.
        early.findViewById(R.id.tv_apply_btn).performClick();
        assertTrue(early.isFinishing());
        PlayerHost.settle(1000);
        assertEquals("[City Lights], Overdrive", queue());
    }

    @Test
    public void anAdultTrackAndOneWithoutRightsAreNotStreamed() {
        tab(main, R.id.ll_genres, 2);  // Pop: Wild Letters is for adults, the member is not
        row(section("Recent Tracks"), "Wild Letters").performClick();
        PlayerHost.settle(2000);
        assertEquals("This content is for adults only.", ShadowToast.getTextOfLatestToast());
        // Refused tracks only show a toast and never reach the audio player, so its data source
        // stays null.
        assertNull(host.audio.dataSource());

        tab(main, R.id.ll_genres, 1);  // Dance: Static Heart may not be streamed
        row(section("Tracks"), "Static Heart").performClick();
        PlayerHost.settle(2000);
        assertEquals("This track is not available for streaming.", ShadowToast.getTextOfLatestToast());
        assertNull(host.audio.dataSource());
    }

    @Test
    public void nextAtTheEndOfTheQueueStopsOrWrapsByRepeat() throws Exception {
        row(section("Albums"), "Quiet Tides").performClick();
        Activity album = open(BugsSingleTypeActivity.class);
        album.findViewById(R.id.iv_play).performClick();
        PlayerHost.settle(2000);
        assertEquals("[Low Tide], Harbor Light, Sea Glass", queue());

        // Binds the running service directly to call its AIDL methods; next(0) steps along the
        // queue.
        IBugsMediaPlayService service = IBugsMediaPlayService.Stub.asInterface(host.player.get().onBind(new Intent()));
        service.next(0);
        service.next(0);
        PlayerHost.settle(2000);
        assertEquals("Low Tide, Harbor Light, [Sea Glass]", queue());
        service.next(0);
        PlayerHost.settle(2000);
        // On the last track, with repeat not set, next stays on Sea Glass.
        assertEquals("Low Tide, Harbor Light, [Sea Glass]", queue());

        service.setRepeat(2);
        service.next(0);
        PlayerHost.settle(2000);
        // After setRepeat(2), next from the last track wraps around to the first one, Low Tide.
        assertEquals("[Low Tide], Harbor Light, Sea Glass", queue());
        // The wrapped track really plays: its stream 3001 becomes the data source.
        assertTrue(host.audio.dataSource().endsWith("/stream/track/3001/flac.wav"));
    }
}
