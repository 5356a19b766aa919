package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics (play-services-analytics: the served 8.4.0 needs play-services
 * parts that clash with the ones Firebase brings, and later versions are not served): one instance
 * per process holds the trackers; every hit they send is kept in order and written to the device
 * log, nothing leaves the device.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    void record(Map<String, String> hit) {
        hits.add(hit);
    }
}
