/*
 * Logs in and launches the main screen before each test, then taps entries in its "Music Videos"
 * section. Each test checks what VideoPlayerActivity and the test host then do. player and playing
 * read the ExoPlayer behind the player view and the URI of its current media item. The checks
 * cover the chosen stream and bitrate, the host's media state, the stream log, the switch to the
 * next queued track, a refused MV and the HDMI toggle.
 */
package com.renmeren.rosebugs.ui.activity;

import static com.renmeren.rosebugs.Screens.await;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.google.android.exoplayer2.ui.PlayerView;
import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.Screens;
import com.renmeren.roseware.RoseWareSharedProvider;
import com.renmeren.stub.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoPlayerActivityTest extends HostedTest {
    /**
     * The launched main screen, reused by each test for its section lists.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        logIn("mv-code");
        main = launch().get();
    }

    private RecyclerView mvs() {
        return Screens.section(main, "Music Videos");
    }


    private static Player player(Activity video) {
        return ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
    }

    private static String playing(Activity video) {
        // Requires the player to already hold a media item with a local configuration.
        return player(video).getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void aTappedMvPlaysTheServersStreamToItsEndThenItIsLoggedAndTheQueueMovesOn() {
        row(mvs(), "City Lights").performClick();
        PlayerHost.settle(2000);
        Activity video = open(VideoPlayerActivity.class);
        // MV 5001 offers Full HD, so its m3u8 stream is the one chosen.
        assertTrue(playing(video), playing(video).endsWith("/stream/mv/5001/FULLHD.m3u8"));
        assertEquals("City Lights", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        // Waits for the player to be ready and for the host queue to report 0 as started.
        await(() -> player(video).getPlaybackState() == Player.STATE_READY && host.queue.started() == 0);
        assertEquals("BUGS_MV", host.audio.getMediaState().getPlayType());
        assertTrue(host.audio.getMediaState().isPlaying());

        // Queues track "Tail Lights" behind the MV so that there is something to move on to.
        Screens.trackOption(Screens.section(main, "Tracks"), "Tail Lights", "Add to the end of the queue");
        // the player's remote control seeks to three seconds before the end
        Screens.app().sendBroadcast(new Intent("com.renmeren.remote.play.seekto")
                .putExtra("play_type", "BUGS_MV").putExtra("seekToPosition", 207_000));
        // The seek near the end lets the MV finish, and the queue must move to index 1.
        await(() -> host.queue.current() == 1);
        JsonObject log = host.catalogue.streamLogs().get(0);
        // The finished MV must be logged with its kind, id and the bitrate it played.
        assertEquals("mv 5001 FULLHD", log.get("kind").getAsString() + " " + log.get("id").getAsString() + " " + log.get("bitrate").getAsString());
        await(() -> String.valueOf(host.audio.dataSource()).endsWith("/stream/track/3011/flac.wav"));
    }

    @Test
    public void anMvWithoutFullHdStreamsItsHdFile() {
        RoseWareSharedProvider.set("play_info_mode", "");  // a player that never set its info mode
        row(mvs(), "Paper Moon").performClick();
        PlayerHost.settle(2000);
        Activity video = open(VideoPlayerActivity.class);
        // Without Full HD, MV 5002 falls back to its HD mp4 file.
        assertTrue(playing(video), playing(video).endsWith("/stream/mv/5002/HD.mp4"));
        await(() -> player(video).getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void anMvWithoutRightsIsRefusedWithItsMessage() {
        row(mvs(), "Overdrive (Live)").performClick();
        PlayerHost.settle(2000);
        // A refused MV shows the server's message as a toast and starts no player.
        assertEquals("This track is not available for streaming.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(VideoPlayerActivity.class));
    }

    @Test
    public void hdmiStaysOffWithoutASecondScreen() {
        row(mvs(), "City Lights").performClick();
        PlayerHost.settle(2000);
        Activity video = open(VideoPlayerActivity.class);
        video.findViewById(R.id.iv_hdmi).performClick();
        // With no HDMI display, a tap on the HDMI button leaves hdmi_on_off at "0" and the button
        // unselected.
        assertEquals("No HDMI display is connected.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", RoseWareSharedProvider.get("hdmi_on_off"));
        assertFalse(video.findViewById(R.id.iv_hdmi).isSelected());
    }
}
