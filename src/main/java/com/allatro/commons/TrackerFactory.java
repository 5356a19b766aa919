/*
 * Holds a process-wide factory that must be installed with setInstance before any call to
 * getInstance. Each tracker it creates takes the factory's guest-mode flag.
 */
package com.allatro.commons;

import android.app.Activity;

/**
 * A factory for {@link com.allatro.commons.ActivityTracker} objects.
 *
 */
public class TrackerFactory {
  
  private final boolean guestMode;
  
  private static TrackerFactory instance;
  
  public static void setInstance(TrackerFactory factory) {
    instance = factory;
  }
  
  public static TrackerFactory getInstance() {
    // Reads the static field once, so the null check and the return use the same value.
    TrackerFactory factory = instance;
    if (factory == null) {
      // Thrown when getInstance runs before setInstance, or after setInstance(null).
      throw new IllegalStateException("setInstance was not called");
    }
    return factory;
  }
  
  public TrackerFactory(boolean guestMode) {
    this.guestMode = guestMode;
  }
  
  public ActivityTracker createTracker(Activity activity) {
    return new ActivityTracker(activity, guestMode);
  }

  protected boolean isGuestMode() {
    return guestMode;
  }
}
