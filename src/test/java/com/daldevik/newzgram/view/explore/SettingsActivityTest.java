/*
 * Drives the Settings screen and each screen its rows open, checking what reaches the server and
 * the device. setUp signs ann up before every test. settings() starts the screen directly, open()
 * follows a row's started intent, and toggle() reads a switch in a given list row. The tests cover
 * autoplay saved on leaving, Facebook linking, the password change rules, notification settings
 * including their local fallback, and the choice of interests. Several tests swap the static
 * Constants.UTOKEN and restore it themselves, so a failure partway leaves the session token
 * changed.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.daldevik.client.model.Category;
import com.daldevik.client.model.NotificationSettingsInput;
import com.daldevik.client.model.NotificationSettingsOutput;
import com.daldevik.client.model.SigninInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.facebook.FacebookActivity;
import com.facebook.login.FacebookActivityResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends Hosted {

    @Before
    public void setUp() throws Exception {
        Host.signUp("ann");
    }

    /** Settings, opened as the menu opens it (MenuActivityTest follows that path). */
    static Activity settings() {
        // Started by its own intent rather than through the menu, so no Home or menu setup is
        // needed.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    /** Taps the Settings row and starts the screen it opens. */
    static Activity open(Activity settings, int position) {
        row(settings, R.id.rvSettings, position).performClick();
        return Host.follow(settings);
    }

    static CompoundButton toggle(Activity screen, int list, int position, int id) {
        // The list row's child with this id is the switch, for example row 5's autoplay switch.
        return row(screen, list, position).findViewById(id);
    }

    static void waitForToast(String text) {
        // Polls because toasts follow asynchronous calls.
        Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void autoplayShowsTheServersValueAndTheToolbarBackSavesIt() {
        Activity settings = settings();
        // Row 5 is autoplay, and the wait lasts until the server's value, on for a new user, is
        // shown.
        Host.runUntil(() -> toggle(settings, R.id.rvSettings, 5, R.id.seSettingsToggle_switch).isChecked());
        toggle(settings, R.id.rvSettings, 5, R.id.seSettingsToggle_switch).performClick();
        // The toolbar back icon saves before the screen finishes.
        settings.findViewById(R.id.ivToolbarLeftIcon).performClick();
        Host.runUntil(settings::isFinishing);
        // The server now stores autoplay as off.
        assertFalse(await(new AppAsync().getSettings()).getAutoplayVideo());
        // what the home feed reads to autoplay or not
        assertFalse(SharedPrefencesHelper.getInstance(settings).loadUserSettings().getAutoplayVideo());
    }

    @Test
    public void theBackKeySavesAutoplayOnTheDeviceToo() {
        // The controller is kept so the test can drive the rest of the lifecycle after the back
        // key.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Activity settings = controller.get();
        Host.runUntil(() -> toggle(settings, R.id.rvSettings, 5, R.id.seSettingsToggle_switch).isChecked());
        toggle(settings, R.id.rvSettings, 5, R.id.seSettingsToggle_switch).performClick();
        settings.onBackPressed();
        Host.runUntil(settings::isFinishing);
        // The activity is paused, stopped and destroyed before the checks, so any saving tied to
        // those steps has run.
        controller.pause().stop().destroy();
        assertFalse(await(new AppAsync().getSettings()).getAutoplayVideo());
        assertFalse(SharedPrefencesHelper.getInstance(settings).loadUserSettings().getAutoplayVideo());
    }

    @Test
    public void connectsFacebookThroughTheSdkOnce() throws Exception {
        Activity settings = settings();
        // Row 1 starts the Facebook SDK's login activity for a result.
        row(settings, R.id.rvSettings, 1).performClick();
        ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // A granted result carrying a token is fed back, as the SDK would return it.
        shadowOf(settings).receiveResult(login.intent, Activity.RESULT_OK, FacebookActivityResult.granted(login.intent, "fb-token-ann"));
        waitForToast("you are now connected from Facebook");
        // The server marks ann as connected to Facebook.
        assertTrue(Host.server().user("ann").getFbConnected());

        // A second tap only shows a toast and starts no new login.
        row(settings, R.id.rvSettings, 1).performClick();
        assertEquals("you are already connected from Facebook", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void changesThePasswordAfterARuleBreakingOneAndAWrongOldOne() {
        // Row 2 opens the password change screen.
        Activity screen = open(settings(), 2);
        EditText old = screen.findViewById(R.id.et_userOldPassword), next = screen.findViewById(R.id.et_userNewPassword);
        old.setText("Password1");
        // The new password has no uppercase letter and differs from the confirmation.
        next.setText("password2");
        ((EditText) screen.findViewById(R.id.et_userConfirmPassword)).setText("Password2");
        screen.findViewById(R.id.btUpdatePassword).performClick();
        // The uppercase rule fails on the field before anything is sent.
        assertEquals(screen.getString(R.string.password_must_have_atleast_one_uppercase_letter_validation), next.getError().toString());

        next.setText("Password2");
        // A valid new password with a wrong old one reaches the server, which rejects it in an
        // alert.
        old.setText("Wrong1234");
        screen.findViewById(R.id.btUpdatePassword).performClick();
        Host.runUntil(() -> MenuActivityTest.alert().contains("Old password is incorrect"));
        // The alert is closed with its negative button so the next attempt starts clean.
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogNegative).performClick();

        old.setText("Password1");
        screen.findViewById(R.id.btUpdatePassword).performClick();
        waitForToast("Password Changed");
        // Success finishes the screen.
        assertTrue(screen.isFinishing());
        SigninInput signIn = new SigninInput();
        signIn.setUsername("ann");
        signIn.setPassword("Password2");
        // Signing in with the new password returns a token, which shows the change was stored.
        assertNotNull(await(new AppAsync().signInUser(signIn)).getUtoken());
    }

    @Test
    public void notificationSettingsShowTheServersAndSaveTheToggled() {
        // Tag notifications are turned off on the server first, so the screen has a known mixed
        // state to show.
        NotificationSettingsInput tagsOff = new NotificationSettingsInput();
        tagsOff.setNotifyNewTags(false);
        await(new AppAsync().updateNotificationSettings(tagsOff));

        // Row 3 opens notification settings; in its list, row 0 is the header switch, row 1 new
        // posts and row 3 new tags.
        Activity screen = open(settings(), 3);
        int list = R.id.rvNotificationsSettings, simple = R.id.swNotificationsSettings_simple;
        // The wait ends once the server's values are shown.
        Host.runUntil(() -> toggle(screen, list, 1, simple).isChecked());
        assertTrue(toggle(screen, list, 0, R.id.swNotificationsSettings_header).isChecked());
        assertFalse(toggle(screen, list, 3, simple).isChecked());
        // Flipping both rows turns new posts off and new tags on.
        toggle(screen, list, 1, simple).performClick();
        toggle(screen, list, 3, simple).performClick();
        screen.findViewById(R.id.btSaveSettings).performClick();
        waitForToast("Settings Updated");

        NotificationSettingsOutput kept = await(new AppAsync().getNotificationSettings());
        assertFalse(kept.getNotifyNewPosts());
        // Only posts changed to off; tags, followers and the master switch are on.
        assertTrue(kept.getNotifyNewTags() && kept.getNotifyNewFollowers() && kept.getNotificationsEnabled());
    }

    @Test
    public void aFailedFetchShowsTheSavedNotificationSettingsOrClosesWithoutThem() throws Exception {
        // The real token is kept so the session can be restored partway through.
        String utoken = Constants.UTOKEN;
        // With nothing saved locally, the failed fetch closes the screen.
        Activity none = notificationSettingsWithAnExpiredSession();
        assertTrue(none.isFinishing());
        // The toast shows the server's expiry message.
        assertEquals("• Your session has expired, please sign in again.", ShadowToast.getTextOfLatestToast());

        // Restored, so the settings can be updated and saved locally.
        Constants.UTOKEN = utoken;
        NotificationSettingsInput tagsOff = new NotificationSettingsInput();
        tagsOff.setNotifyNewTags(false);
        // The server's reply, with tags off, is saved on the device as the fallback.
        SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication()).saveNotificationSettings(await(new AppAsync().updateNotificationSettings(tagsOff)));
        // The fetch fails again, and this time the screen shows the saved values: posts on, tags
        // off.
        Activity saved = notificationSettingsWithAnExpiredSession();
        int list = R.id.rvNotificationsSettings, simple = R.id.swNotificationsSettings_simple;
        assertTrue(toggle(saved, list, 1, simple).isChecked());
        assertFalse(toggle(saved, list, 3, simple).isChecked());
    }

    private static Activity notificationSettingsWithAnExpiredSession() {
        // A token the server rejects makes the screen's fetch fail.
        Constants.UTOKEN = "expired";
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class));
        // The screen is returned once the latest dialog has closed, which marks the end of the
        // fetch.
        Host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void myInterestsNeedOneAndStoreThoseTicked() throws Exception {
        Activity settings = settings();
        Activity screen = open(settings, 4);
        RecyclerView list = screen.findViewById(R.id.rvCategory);
        // Eight categories load from the server.
        Host.runUntil(() -> list.getAdapter().getItemCount() == 8);
        // Saving with nothing ticked is refused with a toast.
        screen.findViewById(R.id.tvToolbarRightText).performClick();
        assertEquals("Please select one Interest", ShadowToast.getTextOfLatestToast());

        // Rows 0 and 3 are ticked.
        row(screen, R.id.rvCategory, 0).findViewById(R.id.rlCategoryListItem).performClick();
        row(screen, R.id.rvCategory, 3).findViewById(R.id.rlCategoryListItem).performClick();
        screen.findViewById(R.id.tvToolbarRightText).performClick();
        waitForToast("Your Interest are Updated.");
        List<String> names = new ArrayList<>();
        for (Category c : Host.server().user("ann").getCategoryList()) names.add(c.getName());
        // The server stores exactly these two, in this order.
        assertEquals("[Politics, Sports]", names.toString());

        // The screen is reopened from the same Settings to check that it shows the stored choice.
        Activity again = open(settings, 4);
        Host.runUntil(() -> ((RecyclerView) again.findViewById(R.id.rvCategory)).getAdapter().getItemCount() == 8);
        for (int i = 0; i < 8; i++)
            assertEquals(i == 0 || i == 3, row(again, R.id.rvCategory, i).findViewById(R.id.ivChecked).getVisibility() == View.VISIBLE);
    }
}
