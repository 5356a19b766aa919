package com.oblevex.justinmobile.ble;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Location permission rules of BLE scanning: from Android 6 scan results need it.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    public static boolean isLocationPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION")
                == PackageManager.PERMISSION_GRANTED;
    }
}
