/*
 * Opens album, PD playlist and artist pages in one of two ways. Some tests tap rows on the
 * launched main screen. Others build BugsSingleTypeActivity directly from a TYPE extra and a DATA
 * object that Gson parses from JSON. Only the login is shared in setUp, so tests that build their
 * pages directly never launch main. Track lists are read as row texts and compared in order.
 */
package com.renmeren.rosebugs.ui.fragment;

import static com.renmeren.rosebugs.Screens.section;
import static com.renmeren.rosebugs.Screens.app;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsAlbumData;
import com.renmeren.rosebugs.data.BugsArtistData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.rosebugs.ui.activity.BugsViewAllActivity;
import com.renmeren.stub.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class BugsGroupInfoFragmentTest extends HostedTest {

    @Before
    public void setUp() {
        logIn("detail-code");
    }

    private static List<String> tracks(Activity page) {
        return texts(page.findViewById(R.id.rv_list));
    }

    @Test
    public void anAlbumAndAPdPlaylistFromTheChartOpenWithTheirTracks() throws Exception {
        Activity main = launch().get();
        // Tapping a chart album opens the single-type page, whose header carries the album title.
        row(section(main, "Albums"), "Quiet Tides").performClick();
        Activity album = open(BugsSingleTypeActivity.class);
        assertEquals("Quiet Tides", ((TextView) album.findViewById(R.id.tv_header)).getText().toString());
        // The whole text list is compared, so both order and every row text count.
        assertEquals("[Low Tide, Blue Harbor, Harbor Light, Blue Harbor, Sea Glass, Blue Harbor]", tracks(album).toString());

        // Main is still alive after the album page opened, so its sections can be tapped again.
        row(section(main, "Recent PD Playlists"), "Workout Mix").performClick();
        Activity pd = open(BugsSingleTypeActivity.class);
        List<String> mix = tracks(pd);
        // The PD playlist keeps its own order, with "City Lights" first.
        assertEquals(mix.toString(), "City Lights", mix.get(0));
        assertTrue(mix.contains("Tail Lights"));
    }

    @Test
    public void anArtistsPageAndItsTracksInFull() {
        // Gson fills only the id and name; the page loads the rest for that id during the settle.
        BugsArtistData maya = new Gson().fromJson("{\"artist_id\":\"80003\",\"artist_nm\":\"Maya Stone\"}", BugsArtistData.class);
        Intent intent = new Intent(app(), BugsSingleTypeActivity.class)
                .putExtra("TYPE", BugsModeItem.TYPE.ARTIST).putExtra("DATA", maya);
        Activity artist = Robolectric.buildActivity(BugsSingleTypeActivity.class, intent).setup().get();
        // Pages built directly still need the settle before their requests have answered.
        PlayerHost.settle(2000);
        RecyclerView sections = artist.findViewById(R.id.rv_list);
        List<String> page = texts(sections);
        assertTrue(page.toString(), page.contains("Paper Moon") && page.contains("Wild Letters"));
        // albums of hers, and those she appears on
        row(sections, "Appears On");
        assertTrue(texts(sections).contains("Night Drive"));

        // The Tracks section's All button leads to the view-all activity, which holds the artist's
        // 4 tracks.
        row(sections, "Tracks").findViewById(R.id.tv_all).performClick();
        Activity all = open(BugsViewAllActivity.class);
        assertEquals(4, ((RecyclerView) all.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void anAlbumTheCatalogueDoesNotHoldOpensEmpty() {
        // An album id the catalogue holds no entry for. The page must still end its loading, with
        // an empty list.
        BugsAlbumData missing = new Gson().fromJson("{\"album_id\":\"9999\",\"title\":\"Gone\"}", BugsAlbumData.class);
        Intent intent = new Intent(app(), BugsSingleTypeActivity.class)
                .putExtra("TYPE", BugsModeItem.TYPE.ALBUM).putExtra("DATA", missing);
        Activity album = Robolectric.buildActivity(BugsSingleTypeActivity.class, intent).setup().get();
        PlayerHost.settle(2000);
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(android.view.View.GONE, album.findViewById(R.id.pb_loading).getVisibility());  // the refusal ends the wait
    }
}
