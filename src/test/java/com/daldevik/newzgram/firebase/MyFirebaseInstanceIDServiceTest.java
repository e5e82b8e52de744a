/*
 * Drives the token-refresh service against the hosted test server. As a guest, a refreshed token
 * is stored but stays marked as unsent. After sign-up, with the in-memory session cleared, a
 * second refresh must still send the token and register it on the server for that user.
 */
package com.daldevik.newzgram.firebase;

import android.content.Intent;

import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.daldevik.server.NewzServer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MyFirebaseInstanceIDServiceTest extends Hosted {

    @Test
    public void aNewTokenIsSentWhenSignedInAndOnlySavedForAGuest() throws Exception {
        SharedPrefencesHelper prefs = SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
        String token = FirebaseInstanceId.getInstance().getToken();
        refreshed();
        // Gives the guest refresh time to finish before its outcome is checked.
        Host.runFor(300);
        assertEquals(token, prefs.getFCMToken());
        assertFalse(prefs.isTokenSent());

        Host.signUp("ann");
        // the platform may start the service in a process of its own: no session in memory yet
        Constants.SID = null;
        Constants.UTOKEN = null;
        refreshed();
        // The sent flag is the signal that the upload finished.
        Host.runUntil(prefs::isTokenSent);
        assertEquals(token, prefs.getFCMToken());
        // The server holds exactly one device id for the user, the same token the device saved.
        assertEquals(Collections.singleton(token), NewzServer.shared().udids("ann"));
    }

    /** The platform's report of a new token. */
    private static void refreshed() {
        // startCommand hands the service the platform's INSTANCE_ID_EVENT intent.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
    }
}
