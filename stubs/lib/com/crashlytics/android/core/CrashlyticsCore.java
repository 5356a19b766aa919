package com.crashlytics.android.core;

import android.util.Log;

/**
 * Stand-in for Crashlytics' core kit (crash reporting service, which no registry serves): the log
 * lines and caught exceptions it would report go to the device log.
 */
public class CrashlyticsCore {

    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();
    private static final String TAG = "Crashlytics";

    /** Builds the core kit; a disabled core still writes to the device log here. */
    public static class Builder {
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return INSTANCE;
        }
    }

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal", throwable);
    }
}
