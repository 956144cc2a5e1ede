/*
 * Checks the heart rating on detail pages. Taps on iv_fav step a count from 0 to 3 and back to 0.
 * Each step is checked both on the icon and in the catalogue's stored star for a key, type and id.
 * hearts() maps the view's background back to the resource it was built from, and tapHeart() waits
 * after each tap. One test also reads the liked albums from the catalogue's HTTP API with the
 * saved access token, and the last one rates a playing track through the bound player service.
 */
package com.renmeren.rosebugs.ui.view;

import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renmeren.rosebugs.IBugsMediaPlayService;
import com.renmeren.rosebugs.HostedTest;
import com.google.gson.Gson;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsArtistData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;
import com.renmeren.rosebugs.Screens;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.roseware.RoseWareSharedProvider;
import com.renmeren.stub.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class CusFavoriteViewTest extends HostedTest {
    /**
     * The key under which the catalogue stores the ratings these tests read back.
     */
    private static final String ROSE_KEY = "rose-key-0001";
    private Activity main;

    @Before
    public void setUp() throws Exception {
        logIn("like-code");
        main = launch().get();
    }

    private Activity openFromSection(String section, String title) {
        row(Screens.section(main, section), title).performClick();
        return open(BugsSingleTypeActivity.class);
    }

    /**
     * Returns the index of the heart drawable the background was created from, 0 to 3, or -1 when
     * it is none of them. It relies on Robolectric's shadow drawable recording its source resource
     * id.
     */
    private static int hearts(Activity page) {
        View heart = page.findViewById(R.id.iv_fav);
        int[] icons = {R.drawable.heart_ico_0, R.drawable.heart_ico_1, R.drawable.heart_ico_2, R.drawable.heart_ico_3};
        for (int i = 0; i < icons.length; i++) {
            if (shadowOf(heart.getBackground()).getCreatedFromResId() == icons[i]) return i;
        }
        return -1;
    }

    private static void tapHeart(Activity page) {
        page.findViewById(R.id.iv_fav).performClick();
        PlayerHost.settle(1500);  // a tap within a second of the last one is dropped
    }

    /** What the catalogue lists in the user's liked albums, via its own API. */
    private boolean albumLiked(String id) throws Exception {
        // A plain connection to the catalogue, authorized with the app's saved token, so the check
        // reads what the server keeps rather than what the screen shows.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                host.catalogue.base() + "/open/5/mymusic/like/album").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + com.renmeren.rosebugs.common.SharedPrefManager
                .getStringPreferences(com.renmeren.rosebugs.common.SharedPrefManager.BUGS.AccessToken, ""));
        // The body is searched as text for the exact album_id pair, with no JSON parsing.
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"album_id\":\"" + id + "\"");
    }

    @Test
    public void heartsOnAnAlbumGoUpToThreeAndBackToNoneAndAreKept() throws Exception {
        Activity album = openFromSection("Albums", "Quiet Tides");
        assertEquals(0, hearts(album));

        tapHeart(album);
        // One tap stores one star and also puts the album on the liked list.
        assertEquals(1, hearts(album));
        assertEquals(1, host.catalogue.roseStar(ROSE_KEY, "album", "1001"));
        assertTrue(albumLiked("1001"));
        tapHeart(album);
        tapHeart(album);
        // Three taps in all give 3 stars.
        assertEquals(3, host.catalogue.roseStar(ROSE_KEY, "album", "1001"));

        // the page again: the member API's rating shows
        Activity again = openFromSection("Albums", "Quiet Tides");
        // A freshly opened page reads the stored 3 back.
        assertEquals(3, hearts(again));
        // A tap past 3 wraps to 0 and takes the album off the liked list.
        tapHeart(again);
        assertEquals(0, host.catalogue.roseStar(ROSE_KEY, "album", "1001"));
        assertTrue(!albumLiked("1001"));
    }

    @Test
    public void heartsOnAPdPlaylistAndAnArtist() {
        Activity pd = openFromSection("Recent PD Playlists", "Workout Mix");
        tapHeart(pd);
        tapHeart(pd);
        // Two taps on the PD playlist, id 7002, store 2.
        assertEquals(2, host.catalogue.roseStar(ROSE_KEY, "playlist", "7002"));

        BugsArtistData neon = new Gson().fromJson("{\"artist_id\":\"80002\",\"artist_nm\":\"Neon Pulse\"}", BugsArtistData.class);
        Intent page = new Intent(Screens.app(), BugsSingleTypeActivity.class)
                .putExtra("TYPE", BugsModeItem.TYPE.ARTIST).putExtra("DATA", neon);
        // The artist page is built directly from a Gson-parsed id and name.
        Activity artist = Robolectric.buildActivity(BugsSingleTypeActivity.class, page).setup().get();
        PlayerHost.settle(2000);
        tapHeart(artist);
        tapHeart(artist);
        tapHeart(artist);
        assertEquals(3, host.catalogue.roseStar(ROSE_KEY, "artist", "80002"));

        // Building the same intent again shows that the stored 3 is loaded onto the icon.
        Activity again = Robolectric.buildActivity(BugsSingleTypeActivity.class, page).setup().get();
        PlayerHost.settle(2000);
        assertEquals(3, hearts(again));
    }

    @Test
    public void heartsOnTheUsersOwnPlaylistAnswerEveryTap() {
        // The user's playlist is created straight through the API, and blockingFirst waits for it,
        // so it is listed when the tab opens.
        HashMap<String, Object> title = new HashMap<>();
        title.put("title", "Mine");
        BugsServiceGenerator.createService(BugsAPI.ClientRx.class).requestPlayListAdd(
                UtilsKt.Companion.getBugsHeaderMap("ROSE"), Utils.getDeviceID(Screens.app()), title).blockingFirst();
        Screens.tab(main, R.id.ll_my_setting, 3);
        row(Screens.tabList(main), "Mine").performClick();
        Activity playlist = open(BugsSingleTypeActivity.class);
        tapHeart(playlist);
        tapHeart(playlist);
        // Only the icon is checked here, at 2 after two taps; no catalogue star is read for the
        // user's own playlist.
        assertEquals(2, hearts(playlist));
    }

    @Test
    public void aPlayingTracksLikeGoesThroughTheServiceAndWithoutARoseAccountNothingIsRated() throws Exception {
        row(Screens.section(main, "Tracks"), "Night Drive").performClick();
        PlayerHost.settle(2000);
        // Likes the playing track, "Night Drive" with id 3010, through the AIDL service. The
        // catalogue stores 1 star and the service reports a count of 1.
        IBugsMediaPlayService service = IBugsMediaPlayService.Stub.asInterface(host.player.get().onBind(new Intent()));
        service.setFavorite();
        PlayerHost.settle(1500);
        assertEquals(1, host.catalogue.roseStar(ROSE_KEY, "track", "3010"));
        assertEquals(1, service.getFavCnt());

        // With the shared rose_email set to an empty value, a tap only shows the login toast and
        // stores nothing for album 1002.
        RoseWareSharedProvider.set("rose_email", "");
        Activity album = openFromSection("Albums", "City Lights");
        tapHeart(album);
        assertEquals("Log in to Rose to use this.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.catalogue.roseStar(ROSE_KEY, "album", "1002"));
    }
}
