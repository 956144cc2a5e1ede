/*
 * Drives BugsApiService through its AIDL interface as another app would. bind() checks that the
 * manifest exports the service, creates the service with Robolectric and wraps its binder. The
 * tests run searches of each kind and read their JSON answers, and ask the service to open an
 * album or an artist inside the app, which works only when logged in. They also build
 * CustomDialogActivity and BugsCheckAliveActivity directly to check their texts, buttons and the
 * home broadcast. HostedTest gives each test a fresh host and closes the opened screens after it.
 */
package com.renmeren.rosebugs.service;

import static com.renmeren.rosebugs.Screens.app;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.nextStarted;
import static com.renmeren.rosebugs.Screens.open;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.ui.activity.BugsCheckAliveActivity;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.rosebugs.ui.activity.CustomDialogActivity;
import com.renmeren.rosequeue.IApiBugsService;
import com.renmeren.stub.PlayerHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BugsApiServiceTest extends HostedTest {

    /** The player's app's part: it binds the service through the manifest's component. */
    private static IApiBugsService bind() {
        // An explicit component intent, so resolveService finds exactly the manifest's entry for
        // this service.
        Intent bind = new Intent().setClassName(app(), BugsApiService.class.getName());
        // Fails unless the manifest marks the service exported, which another app needs in order
        // to bind it.
        assertTrue(app().getPackageManager().resolveService(bind, 0).serviceInfo.exported);
        BugsApiService service = Robolectric.buildService(BugsApiService.class, bind).create().get();
        // For a binder living in the same process, Stub.asInterface returns the service's own
        // object, so each call runs on this thread.
        return IApiBugsService.Stub.asInterface(service.onBind(bind));
    }

    @Test
    public void aSearchAnswersJsonAndAnAlbumOpensItsPage() throws Exception {
        // Logs in first, since opening an item in the app needs the stored token.
        logIn("api-code");
        IApiBugsService api = bind();
        PlayerHost.settle(1000);
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Once the service is bound and the host has settled, at least one broadcast with the api
        // action must have gone out.
        assertTrue(sent.stream().anyMatch(i -> "com.renmeren.common.Bugs.api".equals(i.getAction())));

        // The query arrives already URL-encoded; the answer is JSON whose list holds track rows.
        JsonObject tracks = JsonParser.parseString(api.getSearchApi("TRACKS", "night%20drive", 1, 20)).getAsJsonObject();
        assertEquals("Night Drive", tracks.getAsJsonArray("list").get(0).getAsJsonObject().get("track_title").getAsString());

        // The item comes as JSON text; the service starts BugsSingleTypeActivity for it, which
        // open() then builds and settles.
        api.getMoveInApp("ALBUM", "{\"album_id\":\"1003\",\"title\":\"Paper Moon\"}");
        Activity album = open(BugsSingleTypeActivity.class);
        // Cold Coffee is one of Paper Moon's tracks, so the album page lists it.
        assertTrue(texts(album.findViewById(R.id.rv_list)).contains("Cold Coffee"));
    }

    @Test
    public void searchKindsAndALoggedOutMove() throws Exception {
        // No logIn in this test: searches still answer, while the move below is refused.
        IApiBugsService api = bind();
        JsonObject mvs = JsonParser.parseString(api.getSearchApi("VIDEOS", "paper", 1, 20)).getAsJsonObject();
        assertEquals("5002", mvs.getAsJsonArray("list").get(0).getAsJsonObject().get("mv_id").getAsString());
        JsonObject artists = JsonParser.parseString(api.getSearchApi("ARTIST", "neon", 1, 20)).getAsJsonObject();
        assertEquals(1, artists.getAsJsonArray("list").size());
        // A LYRICS search answers an empty string rather than JSON.
        assertEquals("", api.getSearchApi("LYRICS", "night", 1, 20));

        api.getMoveInApp("ARTIST", "{\"artist_id\":\"80001\",\"artist_nm\":\"Blue Harbor\"}");
        PlayerHost.settle(200);
        // Logged out, a move shows the login toast and starts no screen.
        assertEquals("Log in to Bugs to use this service.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(BugsSingleTypeActivity.class));
    }

    @Test
    public void theNoticesShowTheirTextAndClose() {
        // The DIALOG_TYPE extra picks which notice this one activity shows.
        Intent adult = new Intent(app(), CustomDialogActivity.class).putExtra(CustomDialogActivity.DIALOG_TYPE, CustomDialogActivity.DialogType.TYPE_ADULT);
        Activity notice = Robolectric.buildActivity(CustomDialogActivity.class, adult).setup().get();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("This content is for adults only."));
        notice.findViewById(R.id.tv_button_first).performClick();
        // The adult notice's first button finishes the activity.
        assertTrue(notice.isFinishing());

        Intent product = new Intent(app(), CustomDialogActivity.class).putExtra(CustomDialogActivity.DIALOG_TYPE, CustomDialogActivity.DialogType.TYPE_PRODUCT);
        notice = Robolectric.buildActivity(CustomDialogActivity.class, product).setup().get();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("You need a streaming pass to play this."));
        // The product notice keeps its third button hidden.
        assertEquals(View.GONE, notice.findViewById(R.id.tv_button_third).getVisibility());
    }

    @Test
    public void theHomeIconOfAScreenSendsTheHomeCommand() {
        Intent check = new Intent(app(), BugsCheckAliveActivity.class).putExtra("message", "Back soon");
        Activity alive = Robolectric.buildActivity(BugsCheckAliveActivity.class, check).setup().get();
        alive.findViewById(R.id.iv_home).performClick();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The icon's broadcast is the last one sent, so it is read from the end of the list.
        Intent home = sent.get(sent.size() - 1);
        assertEquals("com.renmeren.common.ACTION_ROSE_SERVICE", home.getAction());
        assertEquals("com.renmeren.common.ACTION_HOME_COMMAND_EVENT", home.getStringExtra("BR_KEY"));
    }
}
