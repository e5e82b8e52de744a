/*
 * Application class that installs multidex before other code loads, starts Crashlytics crash
 * reporting, and holds one ApiClient shared through a static getter.
 */
package com.daldevik.newzgram;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.daldevik.client.ApiClient;

import io.fabric.sdk.android.Fabric;

public class NewzicianApplication extends MultiDexApplication {

    private static ApiClient apiClient;

    public static ApiClient getApiClient() {
        // Creates a client if it is asked for before onCreate; onCreate then replaces it with a
        // new one.
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        apiClient = new ApiClient();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
