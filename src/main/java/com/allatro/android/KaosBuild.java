package com.allatro.android;

/**
 * The KAOS platform API level the app is built against.
 */
public final class KaosBuild {
    public static final int CURRENT_API_VERSION = 1;

    private KaosBuild() {
    }
}
