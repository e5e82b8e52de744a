// Stand-in for Crashlytics (a crash-reporting kit): does nothing; it only lets the app hand it to Fabric.with.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
