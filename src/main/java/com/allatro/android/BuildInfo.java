package com.allatro.android;

import android.os.Build;

/**
 * The platform build this app runs on. A KAOS build sets BUILD_VERSION (e.g. "R4.3.8"); this
 * build is none, so it stays "unknown" and the device's own version is read instead.
 */
public final class BuildInfo {
    public static final String BUILD_VERSION = "unknown";
    public static final String PRODUCT_NAME = Build.PRODUCT;

    private BuildInfo() {
    }
}
