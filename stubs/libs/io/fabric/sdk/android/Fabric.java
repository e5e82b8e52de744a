// Stand-in for Fabric (the crash and analytics service's entry point): starting it with its kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
