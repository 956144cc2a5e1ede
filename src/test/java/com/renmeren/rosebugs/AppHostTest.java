/*
 * Checks under Robolectric that the running application is RoseApp, that its context resolves the
 * app's own string resources, and that Utils.isBugsLogin follows the access token stored in the
 * "pref" shared preferences.
 */
package com.renmeren.rosebugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's RoseApp and the app's own resources reach Robolectric's host. */
@RunWith(RobolectricTestRunner.class)
public class AppHostTest {

    @Test
    public void roseAppHostsTheResourcesAndTheLoginState() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RoseApp);
        assertEquals("Rose Bugs", RoseApp.getContext().getString(R.string.app_name));

        // With no token stored yet, the user counts as logged out.
        assertFalse(Utils.isBugsLogin(RoseApp.getContext()));
        // commit() writes synchronously, so the next check already reads the new value.
        RoseApp.getContext().getSharedPreferences("pref", 0).edit()
                .putString(SharedPrefManager.BUGS.AccessToken, "  ").commit();
        // A token of only blanks still counts as logged out.
        assertFalse(Utils.isBugsLogin(RoseApp.getContext()));
        RoseApp.getContext().getSharedPreferences("pref", 0).edit()
                .putString(SharedPrefManager.BUGS.AccessToken, "token").commit();
        // Any non-blank token is enough to count as logged in.
        assertTrue(Utils.isBugsLogin(RoseApp.getContext()));
    }
}
