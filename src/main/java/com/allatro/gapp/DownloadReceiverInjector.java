/*
 * Assigns a DownloadCache directly to a DownloadReceiver's field, overwriting any earlier value
 * without checks.
 */
package com.allatro.gapp;

import com.allatro.gapp.repo.cache.DownloadCache;

public final class DownloadReceiverInjector {

    public static void setRepository(final DownloadReceiver object, final DownloadCache downloadCache) {
        object.downloadCache = downloadCache;
    }
}
