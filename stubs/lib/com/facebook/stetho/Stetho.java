package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Stetho (a debug bridge to desktop developer tools, which no registry serves here):
 * there is no developer-tools host to connect to, so starting it only notes that in the device log.
 */
public final class Stetho {

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "debug bridge not available for " + context.getPackageName());
    }
}
