package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (crash reporting service, which no registry serves): the keys it would
 * attach to crash reports go to the device log.
 */
public class Crashlytics {

    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + " = " + value);
    }
}
