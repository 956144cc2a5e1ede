/*
 * Drives the add-to-playlist flow end to end under Robolectric against the host's catalogue. Each
 * test opens a track's option menu on the launched main screen, picks the add row, and reads the
 * newest dialog through ShadowDialog. The create helper chains the add dialog into the naming
 * dialog and waits out the request, so the catalogue's playlistTracks map, from title to track
 * ids, can be asserted afterwards. Setup logs in and sets the shared rose_user_id to an empty
 * value before launching, and the first four tests use the in-app dialog. The last test sets an id
 * and expects a hand-off to another activity instead.
 */
package com.renmeren.rosebugs.ui.dialog;

import static com.renmeren.rosebugs.Screens.tab;
import static com.renmeren.rosebugs.Screens.await;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.Screens;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;
import com.renmeren.rosebugs.ui.activity.BugsPlaylistAddActivity;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.rosebugs.ui.activity.MusicGroupOptionActivity;
import com.renmeren.roseware.RoseWareSharedProvider;
import com.renmeren.stub.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddPlayListDialogTest extends HostedTest {
    /**
     * The launched main activity; tab lists and track sections are looked up from it on each call
     * rather than held.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        RoseWareSharedProvider.set("rose_user_id", "");  // no Rose account: the app's own playlists
        logIn("list-code");
        main = launch().get();
    }

    /**
     * Looked up on every call rather than cached, so a list swapped in by a tab switch is still
     * found.
     */
    private RecyclerView tabList() {
        return Screens.tabList(main);
    }

    /** The chart's track row's option menu, with its "Add to playlist" row chosen. */
    private Dialog addToPlaylist(String track) {
        // The add dialog must be the most recently shown dialog once the menu row is chosen,
        // because getLatestDialog only returns the newest one.
        Screens.trackOption(Screens.section(main, "Tracks"), track, "Add to playlist");
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the create row of an add dialog, then fills the naming dialog that has just become the
     * latest one, and applies. The name field must start prefilled with a "My playlist " default,
     * which the title then overwrites. The 1500 ms settle lets the create request finish before
     * callers read the catalogue.
     */
    private void create(Dialog add, String title) {
        add.findViewById(R.id.tv_create_playlist).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.et_name);
        assertTrue(name.getText().toString().startsWith("My playlist "));
        name.setText(title);
        create.findViewById(R.id.tv_apply_btn).performClick();
        PlayerHost.settle(1500);
    }

    @Test
    public void aTrackGoesIntoANewPlaylistThenAnotherIntoTheSameOne() {
        create(addToPlaylist("Tail Lights"), "Drive home");
        // A playlist made from a track's menu already holds that track: "Tail Lights" is 3011, and
        // the map has just this one entry.
        assertEquals(Collections.singletonMap("Drive home", List.of("3011")), host.catalogue.playlistTracks());

        Dialog add = addToPlaylist("City Lights");  // a track that has an MV
        RecyclerView mine = add.findViewById(R.id.rv_list);
        // Rows of existing playlists arrive after the dialog opens, so the test waits for at least
        // one bound row before clicking.
        await(() -> mine.getChildCount() > 0);
        row(mine, "Drive home").performClick();
        PlayerHost.settle(1500);
        // Tapping an existing row appends rather than replaces: 3004 follows 3011.
        assertEquals(Arrays.asList("3011", "3004"), host.catalogue.playlistTracks().get("Drive home"));
    }

    @Test
    public void anEmptyTitleCreatesNothing() {
        Dialog add = addToPlaylist("Tail Lights");
        // create() still taps apply with the empty name.
        create(add, "");
        assertTrue(host.catalogue.playlistTracks().isEmpty());
        assertEquals(View.GONE, add.findViewById(R.id.pb_loading).getVisibility());  // the refusal ends the wait
    }

    @Test
    public void fromMyPlaylistATrackIsRemovedThenThePlaylistDeleted() {
        create(addToPlaylist("Tail Lights"), "Mix");
        create(addToPlaylist("Night Drive"), "Other");
        Dialog add = addToPlaylist("Last Exit");
        RecyclerView mine = add.findViewById(R.id.rv_list);
        // Two rows must be bound so the click can pick "Mix" out of both lists.
        await(() -> mine.getChildCount() > 1);
        row(mine, "Mix").performClick();
        PlayerHost.settle(1500);

        // Index 3 of the my-music tab is where the user's playlists are listed in these tests.
        tab(main, R.id.ll_my_setting, 3);
        await(() -> texts(tabList()).contains("Mix"));
        row(tabList(), "Mix").performClick();
        Activity page = open(BugsSingleTypeActivity.class);

        RecyclerView tracks = page.findViewById(R.id.rv_list);
        Screens.trackOption(tracks, "Last Exit", "Remove from playlist");
        // Removing "Last Exit" leaves only the first track, 3011, in "Mix".
        assertEquals(List.of("3011"), host.catalogue.playlistTracks().get("Mix"));

        // The page's more button opens the group options. Deleting there takes both choosing the
        // row and pressing apply.
        page.findViewById(R.id.rl_more).performClick();
        Activity groupOptions = open(MusicGroupOptionActivity.class);
        row(groupOptions.findViewById(R.id.rv_select_content_list), "Delete playlist").performClick();
        groupOptions.findViewById(R.id.tv_apply_btn).performClick();
        PlayerHost.settle(1500);
        // Only "Other" remains as a key once "Mix" is deleted.
        assertEquals(Collections.singleton("Other"), host.catalogue.playlistTracks().keySet());
    }

    @Test
    public void anotherAppsScreenListsEveryPlaylistOnceAndAddsToOneOnTheSecondPage() {
        // "Shared" is created first, so the 22 lists made after it push it off the first page.
        create(addToPlaylist("Tail Lights"), "Shared");
        BugsAPI.ClientRx api = BugsServiceGenerator.createService(BugsAPI.ClientRx.class);
        for (int i = 1; i <= 22; i++) {  // newer ones: "Shared" is the 23rd, past the server's page of 20
            HashMap<String, Object> title = new HashMap<>();
            title.put("title", "List " + i);
            // Each create goes straight through the API client, and blockingFirst waits for its
            // reply, so all 22 exist before the screen opens.
            api.requestPlayListAdd(UtilsKt.Companion.getBugsHeaderMap("ROSE"), Utils.getDeviceID(Screens.app()), title).blockingFirst();
        }
        // The screen is opened the way another app would start it, with two track ids in the extra
        // instead of a menu tap.
        Intent ask = new Intent(Screens.app(), BugsPlaylistAddActivity.class)
                .putExtra(BugsPlaylistAddActivity.PLAYLIST_DATA, new String[] {"3001", "3002"});
        Activity screen = org.robolectric.Robolectric.buildActivity(BugsPlaylistAddActivity.class, ask).setup().get();
        RecyclerView mine = screen.findViewById(R.id.rv_list);
        // The first page holds exactly 20 rows; scrolling to its last row must bring in the next
        // page.
        await(() -> mine.getAdapter().getItemCount() == 20);
        mine.smoothScrollToPosition(19);
        await(() -> mine.getAdapter().getItemCount() > 20);
        PlayerHost.settle(1000);
        mine.smoothScrollToPosition(mine.getAdapter().getItemCount() - 1);
        PlayerHost.settle(1000);
        Set<String> titles = new HashSet<>();
        // Every row is bound by hand through the adapter, because the RecyclerView only lays out
        // the rows that fit on screen. The set drops duplicates, so 23 titles for 23 rows means no
        // list appears twice across the two pages.
        for (int i = 0; i < mine.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = mine.getAdapter().createViewHolder(mine, mine.getAdapter().getItemViewType(i));
            mine.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(23, mine.getAdapter().getItemCount());
        assertEquals(23, titles.size());
        assertTrue(titles.contains("Shared"));
        row(mine, "Shared").performClick();
        PlayerHost.settle(1500);
        // The screen's two ids are appended after the existing 3011.
        assertEquals(Arrays.asList("3011", "3001", "3002"), host.catalogue.playlistTracks().get("Shared"));
    }

    @Test
    public void withARoseAccountThePlayersPlaylistAppTakesTheTracks() {
        // A non-empty user id turns the add row into starting another app's activity instead of
        // showing the in-app dialog.
        RoseWareSharedProvider.set("rose_user_id", "1001");
        Screens.trackOption(Screens.section(main, "Tracks"), "Tail Lights", "Add to playlist");

        // The started intent carries the type and the track array, and nothing is written to the
        // catalogue.
        Intent playlistApp = org.robolectric.Shadows.shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals("com.renmeren.rosequeue.ui.activity.TotalPlaylistActivity", playlistApp.getComponent().getClassName());
        assertEquals("BUGS", playlistApp.getStringExtra("playlist_type"));
        assertNotNull(playlistApp.getStringExtra("playlist_arr"));
        assertTrue(host.catalogue.playlistTracks().isEmpty());
    }
}
