/*
 * Checks that signing out from the menu logs the user out on the device and on the server and
 * leaves a guest screen. The test signs up, registers this device's token with the server and
 * saves it locally, then opens the menu and taps its logout row. It then follows the restart to
 * the guest Home screen and waits for the logout toast. Finally it checks that the token is gone
 * from the server's list for the user and that the Profile tab now leads to authentication.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Intent;

import com.daldevik.client.model.DeviceInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.authentication.AuthenticationActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.daldevik.server.NewzServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.daldevik.newzgram.view.explore.MenuActivityTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivitySignOutTest extends Hosted {

    @Test
    public void signOutFromTheMenusLastRow() throws Exception {
        Host.signUp("ann");
        SharedPrefencesHelper prefs = SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
        // the device is registered as sign-in registers it
        String device = Utils.initFCMOrGetToken(RuntimeEnvironment.getApplication());
        DeviceInput input = new DeviceInput();
        input.setDeviceToken(device);
        Host.await(new AppAsync().registerDevice(input));
        // Saved locally as well, so the logout has a device token to send for removal from the
        // server.
        prefs.saveToken(device, true);

        Activity menu = openMenu();
        // Row 7 is the last of the menu's eight rows, the one MenuActivityTest reads as "logout".
        row(menu, R.id.rvMenu, 7).performClick();

        Intent restart = shadowOf(menu).peekNextStartedActivity();
        // The restart must clear the task, so the signed-in screens are not left on the back
        // stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity guest = Host.follow(menu);
        // The toast comes after an asynchronous call, so the test polls for it rather than reading
        // it once.
        Host.runUntil(() -> "User Logout".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.isLoggedIn());
        // The server's device list for "ann" no longer holds the token registered above.
        assertFalse(NewzServer.shared().udids("ann").contains(device));
        guest.findViewById(R.id.iv_Profile).performClick();
        // For a guest, the Profile tab opens authentication instead of a profile.
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }
}
