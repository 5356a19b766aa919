package com.allatro.commons.analytics;

import com.allatro.analytics.client.KaosAnalytics;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holder of analytics client, see also {@link KaosAnalytics}.
 */
public class AnalyticsHolder {

  private static KaosAnalytics analytics;
  private static final AtomicBoolean initialized = new AtomicBoolean(false);

  /**
   * Sets the client once; later calls keep the first one.
   */
  public static void setup(final KaosAnalytics client) {
    if (initialized.compareAndSet(false, true)) {
      analytics = client;
    }
  }

  /**
   * Throws IllegalStateException until the static client has been assigned, so callers must set
   * analytics up first.
   */
  public static KaosAnalytics getAnalytics() {
    if (analytics == null) {
      throw new IllegalStateException("Analytics.setup was not called");
    }
    return analytics;
  }

}
