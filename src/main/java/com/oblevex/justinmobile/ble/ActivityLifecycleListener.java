package com.oblevex.justinmobile.ble;

import android.app.Activity;

/**
 * The activity events a lock manager follows.
 */
public interface ActivityLifecycleListener {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
