package com.daldevik.newzgram.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.daldevik.client.model.DeviceInput;
import com.daldevik.client.model.SuccessMessage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;

import io.reactivex.functions.Consumer;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is saved as not yet sent (false) before any upload. This keeps it stored even
        // when no upload happens.
        SharedPrefencesHelper.getInstance(this).saveToken(refreshedToken, false);

        // Upload only when a session id exists and the user is logged in. Otherwise only the local
        // copy is kept. The saved session is loaded first, as the platform may start this service
        // in a process of its own.
        SharedPrefencesHelper.getInstance(this).loadSavedInfo();
        if ((Constants.SID != null) && SharedPrefencesHelper.getInstance(this).isLoggedIn())
            sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(final String token) {
        SharedPrefencesHelper.getInstance(this).saveToken(token, false);

        AppAsync appAsync = new AppAsync();

        DeviceInput deviceInput = new DeviceInput();
        deviceInput.setDeviceType(0);
        deviceInput.setDeviceToken(token);
        appAsync.registerDevice(deviceInput).subscribe(new Consumer<SuccessMessage>() {
            @Override
            public void accept(SuccessMessage s) throws Exception {
                // The token is marked as sent only after the server accepts it. On error the flag
                // stays false.
                SharedPrefencesHelper.getInstance(MyFirebaseInstanceIDService.this).saveToken(token, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
