/*
 * Resolves the API base URL from the first row of a content provider query and falls back to
 * another Endpoint when the query yields no row. The result is cached for the life of the instance
 * and never refreshed. Instead, a change notified at the observed URI ends the whole process, so
 * the next run reads the new value.
 */
package com.allatro.api.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import retrofit.Endpoint;

/**
 * Resolve URL from ContentProvider
 */
public class CursorEndpoint implements Endpoint {
    private final Uri uri;
    private final String[] projection;
    private final String urlColumn;

    private final ContentResolver resolver;

    private String cachedUrl;
    private String cachedName;

    private final Endpoint fallback;

    /**
     * Create endpoint
     *
     * @param context    Something that has content resolver
     * @param uri        Uri to resolve
     * @param projection Columns to read
     * @param urlColumn  Which column to treat as URL
     * @param fallback   What to return when the cursor is null or empty
     */
    public CursorEndpoint(Context context, Uri uri, String[] projection, String urlColumn, Endpoint fallback) {
        this.fallback = fallback;
        this.uri = uri;
        this.projection = projection;
        this.urlColumn = urlColumn;

        resolver = context.getContentResolver();
        // Passing false means only changes notified for this exact URI trigger the callback, not
        // changes to its descendants; the callback runs on the main thread.
        resolver.registerContentObserver(uri, false, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Log.w("Allatro", "Endpoint is changed. Time for suicide.");
                Process.killProcess(Process.myPid());
            }
        });

    }


    /**
     * Synchronized so that concurrent getUrl and getName calls query at most once. A null
     * cachedUrl means unresolved, so a fallback that returns a null URL makes the next call query
     * again.
     */
    private synchronized void resolveCache() {
        if (cachedUrl == null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String name = null;
                    // Only a StaticEndpoint fallback contributes a server name to buildUri;
                    // otherwise null is passed.
                    if (fallback instanceof StaticEndpoint) {
                        name = ((StaticEndpoint) fallback).getServerName();
                    }

                    // Throws IllegalArgumentException if the url column is not in the projection.
                    Uri uri = StaticEndpoint.buildUri(cursor.getString(cursor.getColumnIndexOrThrow(urlColumn)), name);

                    this.cachedUrl = uri.toString();
                    // The cached name is the host of the resolved URI, not the fallback's name.
                    this.cachedName = uri.getHost();
                } else {
                    this.cachedUrl = fallback.getUrl();
                    this.cachedName = fallback.getName();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public String getUrl() {
        resolveCache();
        return cachedUrl;
    }

    @Override
    public String getName() {
        resolveCache();
        return cachedName;
    }
}
