/*
 * Dagger factory that builds an ActivityContentViewSetter, either from an injected Activity
 * provider or from an activity passed in directly.
 */
package com.allatro.gapp.ui.base;

import android.app.Activity;

public final class ContentViewSetterFactory implements dagger.internal.Factory {
  
  private javax.inject.Provider<Activity> activityProvider;

  public ContentViewSetterFactory(javax.inject.Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Object get() {
    return this.create();
  }

  public ActivityContentViewSetter create() {
      // Asks the provider for the activity on every call and returns a new setter each time.
      return new ActivityContentViewSetter(activityProvider.get());
  }

  /**
   * Skips the provider entirely and wraps the given activity.
   */
  public static ActivityContentViewSetter newInstance(Activity activity) {
      return new ActivityContentViewSetter(activity);
  }
}
