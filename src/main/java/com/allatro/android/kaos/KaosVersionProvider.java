package com.allatro.android.kaos;

import android.os.Build;
import android.text.TextUtils;

import com.allatro.android.BuildInfo;
import com.allatro.android.KaosBuild;
import com.allatro.version.Version;

public final class KaosVersionProvider {
    private static Version cachedVersion;
    private static int apiVersion;

    /**
     * Provides system version, if available. Throws KaosVersionException if KAOS is not available.
     * @throws KaosVersionException if KAOS is not available.
     * @return system version, if available.
     */
    public static Version get() throws KaosVersionException {
        // Computed once and cached. A failure leaves the cache null, so the next call tries again.
        if (cachedVersion == null) {
            try {
                // A NoClassDefFoundError from touching KaosBuild is reported as "not a KAOS
                // build". apiVersion stays 0 in that case.
                apiVersion = KaosBuild.CURRENT_API_VERSION;
                cachedVersion = createVersion();
            } catch (NoClassDefFoundError | IllegalArgumentException e) {
                apiVersion = 0;
                throw new KaosVersionException(e);
            }
        }
        return cachedVersion;
    }

    private static Version createVersion() {
        // Build.VERSION.INCREMENTAL is used when BUILD_VERSION is empty, "unknown" or fails to
        // parse. A parse failure of that fallback reaches get().
        if (!(TextUtils.isEmpty(BuildInfo.BUILD_VERSION) || BuildInfo.BUILD_VERSION.equals("unknown"))) {
            try {
                return new Version(BuildInfo.BUILD_VERSION);
            } catch (Exception e) { /* ignore bad version format */ }
        }
        return new Version(Build.VERSION.INCREMENTAL);
    }

    public static boolean isAvailable() {
        try {
            get();
            return true;
        } catch (KaosVersionException e) {
            return false;
        }
    }
}
