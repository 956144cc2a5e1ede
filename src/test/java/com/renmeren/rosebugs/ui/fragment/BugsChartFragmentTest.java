/*
 * Checks the chart screens: the main tab's sections, their All buttons into the view-all activity,
 * the genre filter dialog there, the chart mode of the sub menu, and a genre tab with no content.
 * Each test logs in with its own code and launches main, then reads row texts through the Screens
 * helpers. It casts adapters to check item counts and the next page to load.
 */
package com.renmeren.rosebugs.ui.fragment;

import static com.renmeren.rosebugs.Screens.tabList;
import static com.renmeren.rosebugs.Screens.tab;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static com.renmeren.rosebugs.Screens.texts;
import static com.renmeren.rosebugs.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.ui.activity.BugsViewAllActivity;
import com.renmeren.rosebugs.ui.adapter.BugsListItemAdapter;
import com.renmeren.rosebugs.ui.adapter.BugsModeAdapter;
import com.renmeren.rosebugs.ui.view.ModeMenuView;
import com.renmeren.stub.PlayerHost;

import org.junit.Test;

import java.util.List;

public class BugsChartFragmentTest extends HostedTest {

    /** The "All" button of the section titled title on the tab's list. */
    private static void viewAll(Activity main, String title) {
        // Clicks the All button inside the row whose text matches title, not the row itself.
        row(tabList(main), title).findViewById(R.id.tv_all).performClick();
    }

    private static List<String> list(Activity viewAll) {
        return texts(viewAll.findViewById(R.id.rv_list));
    }

    @Test
    public void recentTracksViewAllThenAnotherGenre() throws Exception {
        logIn("chart-code");
        Activity main = launch().get();
        viewAll(main, "Tracks");
        Activity all = open(BugsViewAllActivity.class);

        List<String> recent = list(all);
        // The unfiltered recent list starts with "Night Drive", and its first page holds 12 items.
        assertEquals("Night Drive", recent.get(0));
        assertEquals(12, ((BugsListItemAdapter) ((RecyclerView) all.findViewById(R.id.rv_list)).getAdapter()).getItemCount());

        all.findViewById(R.id.ll_filter_container).performClick();
        PlayerHost.settle(1000);
        DialogFragment filter = null;
        // The filter opens as a dialog fragment, so the loop finds it among the activity's
        // fragments by type; if there are several, it keeps the last one.
        for (Fragment f : ((FragmentActivity) all).getSupportFragmentManager().getFragments()) {
            if (f instanceof BugsGenreFilterFragment) filter = (DialogFragment) f;
        }
        View pop = withText(filter.getDialog().getWindow().getDecorView(), "Pop");
        ((View) pop.getParent()).performClick();
        PlayerHost.settle(2000);

        // After the 2000 ms settle, the filter title reads "Pop" and the list has been reloaded to
        // that genre. Its tracks are present and "Night Drive" from the unfiltered list is gone.
        assertEquals("Pop", ((android.widget.TextView) all.findViewById(R.id.tv_filter_title)).getText().toString());
        List<String> popTracks = list(all);
        assertTrue(popTracks.toString(), popTracks.contains("Paper Moon") && popTracks.contains("Cold Coffee"));
        assertFalse(popTracks.contains("Night Drive"));
    }

    @Test
    public void theChartModeRanksAndTheLastPageStopsPaging() throws Exception {
        logIn("chart-code-2");
        Activity main = launch().get();
        ((ModeMenuView) main.findViewById(R.id.cus_sub_menu)).getListener().onSelectMenu(1);
        PlayerHost.settle(2000);
        RecyclerView sections = tabList(main);
        List<String> chart = texts(sections);
        // the realtime chart's first five, by plays; the popular PD playlists under their title
        assertEquals(chart.toString(), "City Lights", chart.get(chart.indexOf("1") + 1));
        BugsModeAdapter sectionsAdapter = (BugsModeAdapter) sections.getAdapter();
        String pdTitle = null;
        // Scans every section and keeps the title of the last MUSIC_PD one; pdTitle stays null
        // when there is none.
        for (int i = 0; i < sectionsAdapter.getItemCount(); i++) {
            if (sectionsAdapter.getItem(i).getModelType() == BugsModeItem.TYPE.MUSIC_PD) pdTitle = sectionsAdapter.getItem(i).getTitle();
        }
        assertEquals("Popular PD Playlists", pdTitle);

        viewAll(main, "Tracks");
        Activity all = open(BugsViewAllActivity.class);
        RecyclerView tracks = all.findViewById(R.id.rv_list);
        BugsListItemAdapter adapter = (BugsListItemAdapter) tracks.getAdapter();
        // A first page of 12 and a next page of 0 mean the adapter asks for no further page.
        assertEquals(12, adapter.getItemCount());
        assertEquals(0, adapter.getNextPage());
    }

    @Test
    public void aGenreWithNothingShowsItsSectionsEmpty() throws Exception {
        logIn("chart-code-3");
        Activity main = launch().get();
        // Index 3 of the genres tab. The whole text list is compared, so only the section headers
        // and their All labels may show, with no item rows between them.
        tab(main, R.id.ll_genres, 3);
        List<String> jazz = texts(main.findViewById(R.id.fragment_container));
        assertEquals("[Genre, Etc. Jazz, Recent Tracks, All, Tracks, All, Albums, All, Music Videos, All]", jazz.toString());
    }
}
