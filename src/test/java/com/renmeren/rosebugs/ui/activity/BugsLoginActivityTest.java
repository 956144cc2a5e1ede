/*
 * Drives the Bugs login and token handling through real screens and the test host's server. A tap
 * on a login view starts BugsLoginActivity, and signIn then pushes that activity's WebView to a
 * redirect link. The link is either scraped from the page the WebView loaded or replayed from an
 * earlier sign-in. The tests then read the stored access token, nickname and auth code from
 * SharedPrefManager, walk the logout flow in My Info, and query the shared content provider.
 * request wraps BugsServiceGenerator.request and records what onTotalError receives, which lets
 * the refresh and error paths be checked. PlayerHost.settle runs between steps so that
 * asynchronous replies land before each assertion.
 */
package com.renmeren.rosebugs.ui.activity;

import static com.renmeren.rosebugs.Screens.app;
import static com.renmeren.rosebugs.Screens.launch;
import static com.renmeren.rosebugs.Screens.logIn;
import static com.renmeren.rosebugs.Screens.nextStarted;
import static com.renmeren.rosebugs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.HostedTest;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;
import com.renmeren.rosebugs.ui.view.ModeMenuView;
import com.renmeren.stub.PlayerHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class BugsLoginActivityTest extends HostedTest {
    /**
     * Defaults to "", so a token that was never stored and a cleared one compare the same.
     */
    private static String token() {
        return SharedPrefManager.getStringPreferences(SharedPrefManager.BUGS.AccessToken, "");
    }

    /**
     * The login screen the app opened: the user follows the link on the server's page that its
     * WebView loaded (a new page when link is null), and the WebView starts that redirect.
     */
    private static String signIn(String link) throws IOException {
        // Takes the oldest started intent that no test step has consumed yet, so the click that
        // opened the login screen must be the next one waiting.
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(BugsLoginActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its WebView has already
        // been told which URL to load.
        Activity login = Robolectric.buildActivity(BugsLoginActivity.class, open).setup().get();
        WebView web = login.findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        if (link == null) {
            // Fetches the URL the WebView last loaded and reads the page as UTF-8; the first
            // quoted href on it is taken as the redirect carrying a fresh code.
            String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
            assertTrue(page, href.find());
            link = href.group(1);
        }
        // Calling the client's onPageStarted directly plays the WebView starting that navigation,
        // and the activity answers by finishing itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        assertTrue(login.isFinishing());
        // Gives the code exchange time to store the token before callers read the preferences.
        PlayerHost.settle(1000);
        return link;
    }

    @Test
    public void logInFromTheGuideThenLogOutFromMyInfo() throws Exception {
        ActivityController<Activity> main = launch();
        main.get().findViewById(R.id.tv_login).performClick();
        signIn(null);

        assertFalse(token().isEmpty());
        assertEquals("rose_listener", SharedPrefManager.getStringPreferences(SharedPrefManager.BUGS.Nickname, ""));
        // Delivers the MainActivity restart that the login queued, so the screen redraws for a
        // logged-in user.
        main.newIntent(nextStarted(MainActivity.class));
        PlayerHost.settle(2000);
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_user_guide).getVisibility());

        // My Info: the member's nickname, then the logout row and its confirm dialog
        main.get().findViewById(R.id.ll_my_setting).performClick();
        PlayerHost.settle(2000);
        ((ModeMenuView) main.get().findViewById(R.id.cus_sub_menu)).getListener().onSelectMenu(4);
        PlayerHost.settle(2000);
        RecyclerView rows = main.get().findViewById(R.id.fragment_container).findViewById(R.id.rv_list);
        assertTrue(texts(rows).toString(), texts(rows).contains("rose_listener"));
        View logout = null;
        // Keeps the last row whose tv_login is visible; if no row qualifies, logout stays null and
        // the next line fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_login).getVisibility() == View.VISIBLE) logout = rows.getChildAt(i);
        }
        assertEquals("LogOut", texts(logout).get(0));
        logout.performClick();
        // The logout click opens a confirm dialog, and getLatestDialog returns it so its OK button
        // can be pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ok_dialog).performClick();
        PlayerHost.settle(1500);

        assertEquals("", token());
        // Logout must both clear the token and broadcast the logout action.
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(i -> "com.renmeren.rosebugs.logout".equals(i.getAction())));
        main.newIntent(nextStarted(MainActivity.class));
        PlayerHost.settle(1000);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_user_guide).getVisibility());
    }

    @Test
    public void theSameCodeDoesNotLogInTwiceANewOneDoes() throws Exception {
        ActivityController<Activity> main = launch();
        main.get().findViewById(R.id.tv_login).performClick();
        // The returned link is kept so its code can be replayed later.
        String link = signIn(null);
        String first = token();

        main.get().findViewById(R.id.tv_login).performClick();
        // Replaying a link whose code was already exchanged must leave the first token in place.
        signIn(link);
        assertEquals(first, token());

        main.get().findViewById(R.id.tv_login).performClick();
        String second = signIn(null);
        String secondToken = token();
        assertNotEquals(first, secondToken);
        // The stored AUTH_CODE must be the code at the end of the link just followed.
        assertTrue(second.endsWith("&code=" + SharedPrefManager.getStringPreferences(SharedPrefManager.AUTH_CODE, "")));

        // the first page's code again: the server refuses a used code, and the login stays
        main.get().findViewById(R.id.tv_login).performClick();
        // The first link again, after a newer login: the refused code must not clear or replace
        // the second token.
        signIn(link);
        assertEquals(secondToken, token());
        main.get().findViewById(R.id.tv_login).performClick();
        signIn(null);
        assertNotEquals(secondToken, token());
    }

    @Test
    public void otherAppsReadTheTokenAndTheUserAgent() {
        // logIn returns the token it stored, which the provider must hand back.
        String token = logIn("code-p");
        String authority = "content://com.renmeren.rosebugs.RoseBugsSharedProvider/";

        // The provider is read through insert: the Uri it returns carries the answer as its last
        // path segment.
        Uri answer = app().getContentResolver().insert(Uri.parse(authority + "auth_token"), new ContentValues());
        assertEquals(token, answer.getLastPathSegment());
        Uri agent = app().getContentResolver().insert(Uri.parse(authority + "user_agent"), new ContentValues());
        // Only the fixed prefix of the user agent is checked.
        assertTrue(agent.getPath(), agent.getPath().startsWith("/user_agent/Client|ROSE|5.11.04|ROSE_"));
    }

    /**
     * A request through RequestEvent, as the screens make them: what its listener's onTotalError
     * was told, or null.
     */
    private static String request(Call<?> call) {
        // A one-slot array lets the anonymous listener store its result; it stays null when
        // onTotalError is never called.
        String[] told = new String[1];
        BugsServiceGenerator.request(call, app(), new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onTotalError(int status, String message) {
                // Status and message are joined with one space, for example "400 No 8K stream for
                // MV 5001.".
                told[0] = status + " " + message;
            }
        }));
        // The callback arrives asynchronously, so the result is read only after settling.
        PlayerHost.settle(1500);
        return told[0];
    }

    private static void requestMyLikes() {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("device_id", Utils.getDeviceID(app()));
        // Any authenticated call would do; this favourites request is the one that meets the
        // expired or refused token.
        request(BugsServiceGenerator.createService(BugsAPI.Client.class)
                .requestMyFavTrack(UtilsKt.Companion.getBugsHeaderMap("ROSE"), params));
    }

    @Test
    public void anExpiredTokenIsRefreshedARefusedOneLogsOut() {
        String first = logIn("code-r");
        // Once the catalogue expires the tokens, the next request must refresh the token rather
        // than fail, so the stored token changes.
        host.catalogue.expireTokens();
        requestMyLikes();
        String refreshed = token();
        assertFalse(refreshed.isEmpty());
        assertNotEquals(first, refreshed);

        // a refresh token the server no longer knows: the refresh is refused and nothing changes
        app().getSharedPreferences("pref", 0).edit().putString(SharedPrefManager.BUGS.RefreshToken, "unknown").commit();
        // The refresh token was overwritten in the "pref" file in mode 0 and committed
        // synchronously, so the request sees "unknown"; the server refuses the refresh and the old
        // token must stay.
        host.catalogue.expireTokens();
        requestMyLikes();
        assertEquals(refreshed, token());

        // An access token the server refuses outright logs the user out, leaving "".
        app().getSharedPreferences("pref", 0).edit().putString(SharedPrefManager.BUGS.AccessToken, "revoked").commit();
        requestMyLikes();
        assertEquals("", token());
    }

    @Test
    public void aRefusedRequestHandsTheServersTextToItsListener() {
        logIn("code-e");
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("bitrate", "8K");
        // Asks for an 8K stream of MV 5001 so that the server refuses the request.
        String told = request(BugsServiceGenerator.createService(BugsAPI.Client.class)
                .requestMvStreaming(UtilsKt.Companion.getBugsHeaderMap("ROSE_MV"), 5001, params));
        // The listener must receive both the 400 status and the server's own message text.
        assertTrue(told, told.startsWith("400 ") && told.contains("No 8K stream for MV 5001."));
    }
}
