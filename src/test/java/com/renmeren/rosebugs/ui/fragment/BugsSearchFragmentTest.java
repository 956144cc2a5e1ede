/*
 * Tests the search screen, which does no typing itself. setUp taps the search icon and checks that
 * the app starts the player's search activity with its type. The tests then play that screen's
 * part by broadcasting ROSE_SEARCH_RESULT with a type, a query and a back flag. Results land in
 * the search activity's list as one section per kind, with All buttons into the view-all activity.
 */
package com.renmeren.rosebugs.ui.fragment;

import static com.renmeren.rosebugs.Screens.app;
import static com.renmeren.rosebugs.Screens.await;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.ui.activity.BugsViewAllActivity;
import com.renmeren.rosebugs.ui.activity.SearchActivity;
import com.renmeren.stub.PlayerHost;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class BugsSearchFragmentTest extends HostedTest {
    private Activity search;

    @Before
    public void setUp() throws Exception {
        logIn("search-code");
        Activity main = launch().get();
        // The icon is looked up inside the fragment container, under the current tab's header.
        main.findViewById(R.id.fragment_container).findViewById(R.id.iv_search).performClick();
        search = open(SearchActivity.class);
        // it hands the typing to the player's search screen
        Intent screen = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
        // The started intent is checked for its target class and for the app's type extra.
        assertEquals("com.renmeren.view.RoseSearchActivity", screen.getComponent().getClassName());
        assertEquals("BUGS", screen.getStringExtra("type"));
    }

    /** The player's search screen's part: it answers with what the user typed. */
    private static void playerSearchScreenSends(String type, String query, boolean back) {
        // Each broadcast is followed by a 500 ms settle, so the receiver and any request run
        // before the caller checks.
        app().sendBroadcast(new Intent("com.renmeren.common.ROSE_SEARCH_RESULT")
                .putExtra("type", type).putExtra("query", query).putExtra("isBack", back));
        PlayerHost.settle(500);
    }

    private RecyclerView results() {
        return search.findViewById(R.id.rv_list);
    }

    @Test
    public void aQueryListsEachKindThatMatchesThenTracksInFull() {
        playerSearchScreenSends("BUGS", "night", false);
        // Sections appear only for kinds that match: "night" gives tracks and albums but no artist
        // section. The title shows the query.
        await(() -> results().getAdapter().getItemCount() > 0);
        List<String> found = texts(results());
        assertEquals("night", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(found.toString(), found.contains("Night Drive") && found.contains("Tracks") && found.contains("Albums"));
        assertFalse(found.contains("Artists"));

        row(results(), "Tracks").findViewById(R.id.tv_all).performClick();
        Activity all = open(BugsViewAllActivity.class);
        // A single track matches in full.
        assertEquals(1, ((RecyclerView) all.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void queriesWithSpacesFindByNameOrNothing() {
        // a second query while the first is still searched: the second one is shown
        app().sendBroadcast(new Intent("com.renmeren.common.ROSE_SEARCH_RESULT").putExtra("type", "BUGS").putExtra("query", "night"));
        playerSearchScreenSends("BUGS", "maya stone", false);
        await(() -> results().getAdapter().getItemCount() > 0);
        // The match is by artist name: her track "Paper Moon" shows, and the first query's "Night
        // Drive" does not.
        assertTrue(texts(results()).contains("Paper Moon"));
        assertFalse(texts(results()).contains("Night Drive"));
        assertTrue(texts(row(results(), "Artists")).contains("Maya Stone"));

        playerSearchScreenSends("BUGS", "zzz nothing", false);
        // A query with no match shows the empty view and leaves the adapter with zero items.
        await(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, results().getAdapter().getItemCount());
    }

    @Test
    public void anEmptyQueryOnlyRetitlesAnotherServiceIsIgnoredBackCloses() {
        playerSearchScreenSends("BUGS", "city", false);
        await(() -> results().getAdapter().getItemCount() > 0);
        int found = results().getAdapter().getItemCount();

        // An empty query only sets the title to empty and keeps the earlier results.
        playerSearchScreenSends("BUGS", "", false);
        assertEquals("", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(found, results().getAdapter().getItemCount());

        // A result for another service type changes nothing and leaves the screen open.
        playerSearchScreenSends("TIDAL", "paper", false);
        assertEquals(found, results().getAdapter().getItemCount());
        assertFalse(search.isFinishing());

        // The back flag finishes the screen even with no query.
        playerSearchScreenSends("BUGS", null, true);
        assertTrue(search.isFinishing());
    }
}
