/*
 * Opens TrackInfoActivity for a track and play position, picks a menu row, and follows it to the
 * lyrics, album or artist screen it opens. choose always clicks a row and then the apply button,
 * and open fetches the activity that step started. The lyrics test moves the position with the
 * lyrics-time broadcast and changes the playing track with the total-play-change broadcast.
 * current reads which lyric line carries the highlight span.
 */
package com.renmeren.rosebugs.ui.activity;

import static com.renmeren.rosebugs.Screens.app;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.stub.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TrackInfoActivityTest extends HostedTest {

    /**
     * Each test starts logged in.
     */
    @Before
    public void setUp() {
        logIn("info-code");
    }

    /** The player's own screen's part: it opens the track's info at a play position. */
    private static Activity trackInfo(String trackId, String playPos) {
        // The play position travels as a string extra, not a number.
        Intent intent = new Intent(app(), TrackInfoActivity.class).putExtra("track_id", trackId).putExtra("play_pos", playPos);
        Activity info = Robolectric.buildActivity(TrackInfoActivity.class, intent).setup().get();
        PlayerHost.settle(1500);
        return info;
    }

    private static void choose(Activity info, String menu) {
        // A row only selects; the apply button is what acts on that selection.
        row(info.findViewById(R.id.rv_select_content_list), menu).performClick();
        info.findViewById(R.id.tv_apply_btn).performClick();
        PlayerHost.settle(500);
    }

    /** The lyric line shown in gold, the current one. */
    private static String current(Activity lyrics) {
        // Returns the text under the first ForegroundColorSpan, or "" when the text is not Spanned
        // or carries no such span.
        TextView text = lyrics.findViewById(R.id.tv_lyrics);
        CharSequence shown = text.getText();
        if (!(shown instanceof Spanned)) return "";
        Spanned spanned = (Spanned) shown;
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            return shown.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
        }
        return "";
    }

    private static void position(long millis) {
        // PLAY_POS is sent as a long, in milliseconds.
        app().sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_BUGS_LYRICS_TIME").putExtra("PLAY_POS", millis));
        PlayerHost.settle(500);
    }

    @Test
    public void theLyricsFollowThePlayingPosition() {
        choose(trackInfo("3001", "0"), "Go to lyrics");
        Activity lyrics = open(BugsLyricsActivity.class);
        assertEquals("The water pulls away", current(lyrics));

        // 13 000 ms falls in the second line's time, so the highlight moves to it.
        position(13_000);
        assertEquals("And leaves the shells behind", current(lyrics));
        position(39_400);
        assertEquals("Until the tide comes home", current(lyrics));
        // Past the last line's start, the highlight stays on that last line.
        position(40_000);  // no line starts there: the last one stays
        assertEquals("Until the tide comes home", current(lyrics));

        // the player moves on twice before the first new track's lyrics answer: the last one's show
        playing("3002");
        // Two track changes arrive back to back; the lyrics that end up shown must be those of the
        // latest one, 3004.
        playing("3004");
        PlayerHost.settle(1000);
        position(10_000);
        assertEquals("Every window wide awake", current(lyrics));
        position(15_000);  // a line of 3002's, not of 3004's
        assertEquals("Every window wide awake", current(lyrics));
    }

    private static void playing(String trackId) {
        CurrentStateItem state = new CurrentStateItem();
        // The play type must be BUGS, and the track id travels inside the sub-app JSON.
        state.setPlayType("BUGS");
        state.setSubAppCurrentData("{\"track_id\": \"" + trackId + "\"}");
        app().sendBroadcast(new Intent("com.renmeren.common.ACTION_TOTAL_PLAY_CHANGE").putExtra("currentState", state));
    }

    @Test
    public void aTrackWithoutLyricsShowsTheEmptyText() {
        choose(trackInfo("3003", "0"), "Go to lyrics");
        Activity lyrics = open(BugsLyricsActivity.class);
        // A track with no lyrics shows tv_empty instead of lines.
        assertEquals(View.VISIBLE, lyrics.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void theAlbumAndAnArtistOrAChoiceOfArtists() {
        choose(trackInfo("3001", "0"), "Go to album");
        Activity album = open(BugsSingleTypeActivity.class);
        // The album screen's header must name the track's album.
        assertEquals("Quiet Tides", ((TextView) album.findViewById(R.id.tv_header)).getText().toString());

        choose(trackInfo("3011", "0"), "Go to artist");
        Dialog choice = ShadowDialog.getLatestDialog();
        // Track 3011 has two artists, so a choice dialog opens instead of the artist screen.
        assertEquals("[Artists, Neon Pulse, Maya Stone, Close, OK]", texts(choice.getWindow().getDecorView()).toString());
        row(choice.findViewById(R.id.rv_select_content_list), "Maya Stone").performClick();
        choice.findViewById(R.id.tv_apply_btn).performClick();
        Activity artist = open(BugsSingleTypeActivity.class);
        // The artist picked in the dialog opens a screen that lists that artist's tracks.
        assertTrue(texts(artist.findViewById(R.id.rv_list)).contains("Paper Moon"));
    }
}
