/*
 * Walks the genres tab and the themes tab after one login and launch per test. It checks a genre's
 * sections and its Albums view-all, then theme tags that open their PD playlists and a playlist
 * that opens its tracks.
 */
package com.renmeren.rosebugs.ui.fragment;

import static com.renmeren.rosebugs.Screens.tab;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.Screens;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.rosebugs.ui.activity.BugsViewAllActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class BugsGenreAndThemeTest extends HostedTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        logIn("genre-code");
        main = launch().get();
    }

    private RecyclerView tabList() {
        return Screens.tabList(main);
    }

    @Test
    public void aGenreListsItsReleasesAndCharts() {
        tab(main, R.id.ll_genres, 1);
        List<String> dance = texts(tabList());
        assertTrue(dance.toString(), dance.contains("Recent Tracks"));
        // The +2 skips the header's "All" label to reach the first track of the section.
        assertEquals("Night Drive", dance.get(dance.indexOf("Recent Tracks") + 2));
        assertFalse(dance.contains("Low Tide"));

        row(tabList(), "Albums").findViewById(R.id.tv_all).performClick();
        Activity all = open(BugsViewAllActivity.class);
        List<String> albums = texts(all.findViewById(R.id.rv_list));
        // The whole list is compared, so both order and the repeated name count.
        assertEquals("[City Lights, Neon Pulse, Night Drive, Neon Pulse]", albums.toString());  // the day's chart, by plays
    }

    @Test
    public void aThemesTagListsItsPdPlaylistsAndATagWithoutAnyShowsNone() {
        // Index 0 of the themes tab lists its tags.
        tab(main, R.id.ll_theme, 0);
        assertEquals("[Calm, Energy, Blue]", texts(tabList()).toString());

        row(tabList(), "Calm").performClick();
        Activity calm = open(BugsSingleTypeActivity.class);
        assertEquals("[Rainy Day Ballads]", texts(calm.findViewById(R.id.rv_list)).toString());
        // Tapping a playlist on the tag page opens a second page of the same activity type, now
        // listing tracks.
        row(calm.findViewById(R.id.rv_list), "Rainy Day Ballads").performClick();
        Activity pd = open(BugsSingleTypeActivity.class);
        assertTrue(texts(pd.findViewById(R.id.rv_list)).contains("Harbor Light"));

        // Index 1 holds another tag group. "Winter" has no PD playlists, so its page opens with an
        // adapter of zero items.
        tab(main, R.id.ll_theme, 1);
        assertEquals("[Rain, Winter]", texts(tabList()).toString());
        row(tabList(), "Winter").performClick();
        Activity winter = open(BugsSingleTypeActivity.class);
        assertEquals(0, ((RecyclerView) winter.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
