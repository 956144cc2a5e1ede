package com.renmeren.rosebugs.ui.activity;

import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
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
    private Activity main;

    @Before
    public void setUp() throws Exception {
        logIn("mv-code");
        main = launch().get();
    }

    private RecyclerView mvs() {
        return Screens.section(main, "Music Videos");
    }

    private static String playing(Activity video) {
        Player player = ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void aTappedMvPlaysTheServersStreamInTheVideoPlayer() {
        row(mvs(), "City Lights").performClick();
        PlayerHost.settle(2000);
        Activity video = open(VideoPlayerActivity.class);
        assertTrue(playing(video), playing(video).endsWith("/stream/mv/5001/FULLHD.m3u8"));
        assertEquals("City Lights", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anMvWithoutFullHdStreamsItsHdFile() {
        row(mvs(), "Paper Moon").performClick();
        PlayerHost.settle(2000);
        Activity video = open(VideoPlayerActivity.class);
        assertTrue(playing(video), playing(video).endsWith("/stream/mv/5002/HD.mp4"));
    }

    @Test
    public void anMvWithoutRightsIsRefusedWithItsMessage() {
        row(mvs(), "Overdrive (Live)").performClick();
        PlayerHost.settle(2000);
        assertEquals("This track is not available for streaming.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(VideoPlayerActivity.class));
    }

    @Test
    public void hdmiStaysOffWithoutASecondScreen() {
        row(mvs(), "City Lights").performClick();
        PlayerHost.settle(2000);
        Activity video = open(VideoPlayerActivity.class);
        video.findViewById(R.id.iv_hdmi).performClick();
        assertEquals("No HDMI display is connected.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", RoseWareSharedProvider.get("hdmi_on_off"));
        assertFalse(video.findViewById(R.id.iv_hdmi).isSelected());
    }
}
