package com.allatro.analytics.client;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Analytics client of the shared libraries: screens, events and errors go to a Google Analytics
 * tracker.
 */
public class KaosAnalytics {

  private final Tracker tracker;

  public KaosAnalytics(final Tracker tracker) {
    this.tracker = tracker;
  }

  public String getTrackingId() {
    return tracker.get("&tid");
  }

  /** Sends a screen view named after the activity class. */
  public void trackActivity(final Activity activity) {
    tracker.setScreenName(activity.getClass().getSimpleName());
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  public void sendEvent(final HitBuilders.EventBuilder event) {
    tracker.send(event.build());
  }

  /** Sends a non-fatal exception hit. */
  public void logError(final String tag, final Throwable error) {
    tracker.send(new HitBuilders.ExceptionBuilder()
        .setDescription(tag + ": " + Log.getStackTraceString(error))
        .setFatal(false)
        .build());
  }

  /** Event with category, action and label. */
  public static class EventBuilder extends HitBuilders.EventBuilder {
  }
}
