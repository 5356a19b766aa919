package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (crash reporting service, which no registry serves): the keys it would
 * attach to crash reports go to the device log.
 */
public class Crashlytics extends io.fabric.sdk.android.Kit {

    /** Builds the kit around its core. */
    public static class Builder {
        private com.crashlytics.android.core.CrashlyticsCore core;

        public Builder core(com.crashlytics.android.core.CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }

    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + " = " + value);
    }
}
