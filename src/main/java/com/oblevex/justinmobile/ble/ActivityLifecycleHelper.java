package com.oblevex.justinmobile.ble;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registers an {@link ActivityLifecycleListener} for the application's activities.
 */
public final class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    public static void register(Application application, final ActivityLifecycleListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                listener.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                listener.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                listener.onActivityDestroyed(activity);
            }
        });
    }
}
