package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (the Crashlytics service's kit host, which no registry serves): starting it
 * only records which kits the app handed it, in the device log.
 */
public final class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "kit started: " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
