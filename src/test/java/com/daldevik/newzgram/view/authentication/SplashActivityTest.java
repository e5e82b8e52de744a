/*
 * Drives the splash screen under Robolectric against the hosted server and checks where it leads.
 * A guest reaches MainActivity with the server's category tabs. A stored session the server does
 * not know raises a logout alert and leads to AuthenticationActivity. An offline start raises a
 * connect alert whose retry goes on to MainActivity. Pausing and resuming during the delay still
 * checks the session, while Back during the delay starts nothing. The alert helper waits for the
 * app's dialog and checks its message, and online flips the reported networks, which FeedJobsTest
 * reuses.
 */
package com.daldevik.newzgram.view.authentication;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.daldevik.client.ApiClient;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends Hosted {

    @Test
    public void aGuestLandsOnHomeWithTheServersCategories() {
        // setup() runs create, start and resume, so the splash's delay begins here; the screen
        // follow returns is checked as the one the splash went on to.
        Activity main = Host.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(main instanceof MainActivity);
        TabLayout tabs = main.findViewById(R.id.tbCategoriesTabLayout);
        // Tabs come from the server after the screen is up, so the test waits for more than one
        // tab before reading tab 1; tab 0 is expected to read All.
        Host.runUntil(() -> tabs.getTabCount() > 1);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Politics", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsLoggedOut() {
        // A login with a sid and token the server has no record of, saved the way a real sign-in
        // saves it, so the splash finds a session on disk that the server refuses.
        SigninOutput gone = new SigninOutput();
        gone.setSid(424242);
        gone.setUtoken("forgotten");
        gone.setUser(ApiClient.createGson().fromJson("{\"id\":1,\"sign_in_type\":1}", UserFull.class));
        SharedPrefencesHelper prefs = SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveLoginInfo(gone, 1);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The alert is confirmed first, and only then does the test follow the splash to its next
        // screen.
        alert("You have been Logged Out").findViewById(R.id.btDialogPositive).performClick();

        assertTrue(Host.follow(splash) instanceof AuthenticationActivity);
        // The refused session must also be cleared from preferences, not only skipped.
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void retryAfterAnOfflineStartChecksTheSavedSession() throws Exception {
        Host.signUp("ann");
        // a fresh process: the session is on disk only
        Constants.SID = null;
        Constants.UTOKEN = null;
        // Offline before setup, so the first connectivity check at launch fails and the connect
        // alert is raised.
        online(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        android.app.Dialog dialog = alert("Please Connect to internet and try again");
        // Back online before the retry is pressed, so the retry can check the saved session and
        // reach MainActivity.
        online(true);
        dialog.findViewById(R.id.btDialogPositive).performClick();
        assertTrue(Host.follow(splash) instanceof MainActivity);
    }

    @Test
    public void leavingDuringTheDelayAndComingBackStillChecksTheSession() throws Exception {
        Host.signUp("ann");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving and coming back while the delay runs; after resume the session check must still
        // happen and lead to MainActivity.
        splash.pause().stop().restart().resume();
        assertTrue(Host.follow(splash.get()) instanceof MainActivity);
    }

    @Test
    public void backDuringTheDelayStartsNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // After Back the activity is destroyed, the clock then runs 1500 ms, and no activity may
        // have been started.
        splash.pause().stop().destroy();
        Host.runFor(1500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The alert the app shows, once it shows, its message checked. */
    private static android.app.Dialog alert(String message) {
        // The dialog appears only after async work, so the test waits until the latest dialog
        // exists and is showing; reading getLatestDialog at once could give none or an old one.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        return dialog;
    }

    /**
     * Sets every network the connectivity service lists to CONNECTED or DISCONNECTED through
     * Robolectric's shadow NetworkInfo, so any later read of those networks reports the new state.
     */
    public static void online(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivity.getAllNetworks())
            shadowOf(connectivity.getNetworkInfo(network)).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
