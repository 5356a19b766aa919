/*
 * Per-activity helper, built by TrackerFactory, that chooses where content is injected and reports
 * activity starts and active time to analytics. attachContentView must run before
 * getContentViewProvider, or that returns null.
 */
package com.allatro.commons;

import android.app.Activity;
import android.os.SystemClock;

import com.allatro.analytics.client.KaosAnalytics;
import com.allatro.commons.analytics.AnalyticsHolder;
import com.allatro.commons.debug.DebugFrame;

import java.util.concurrent.TimeUnit;

/**
 * Abstracts the tracking with activities
 *
 */
public class ActivityTracker {

  private static final long ACTIVE_THRESHOLD_MILLIS = TimeUnit.SECONDS.toMillis(2L);

  protected final Activity activity;
  private final boolean guestMode;

  private ContentViewProvider contentView;

  private long lastElapsedRealtime;

  protected ActivityTracker(Activity activity, boolean guestMode) {
    this.activity = activity;
    this.guestMode = guestMode;
  }
  
  public void attachContentView() {
    // In guest mode, content goes into a DebugFrame; otherwise it goes into the activity's own
    // content frame.
    contentView = guestMode ? new DebugFrame(activity) : new ActivityContentProvider(activity);
  }

  public void onActivityStarted() {
    AnalyticsHolder.getAnalytics().trackActivity(activity);
  }
  
  /**
   * Each call measures the gap since the previous call and sends an event only when it is at least
   * two seconds. lastElapsedRealtime starts at 0, so the first delta is the whole uptime. Example:
   * calls at 10000, 11500 and 14000 ms give gaps of 1500 (no event) and 2500 (event).
   */
  public void recordActiveTime() {
    long now = SystemClock.elapsedRealtime();
    long delta = now - lastElapsedRealtime;
    // Updated on every call, not only when an event is sent.
    lastElapsedRealtime = now;
    if (delta >= ACTIVE_THRESHOLD_MILLIS) {
      KaosAnalytics analytics = AnalyticsHolder.getAnalytics();
      analytics.sendEvent(new KaosAnalytics.EventBuilder().setCategory("App Active Time").setAction("Guest Interaction").setLabel(analytics.getTrackingId()));
    }
  }
  
  public ContentViewProvider getContentViewProvider() {
    return contentView;
  }
}
