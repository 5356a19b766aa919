package com.allatro.gapp.ui.base;

import android.app.Activity;

public final class ContentViewSetterFactory implements b.a.b_2 {
  
  private javax.a.a_2<Activity> activityProvider;

  /**
   * Provider entry point; every call builds a new setter, nothing cached.
   */
  @Override
  public Object b() {
    return this.create();
  }

  public ActivityContentViewSetter create() {
      return new ActivityContentViewSetter(activityProvider.b());
  }

  /**
   * Builds a setter for the given activity without using the provider.
   */
  public static ActivityContentViewSetter newInstance(Activity activity) {
      return new ActivityContentViewSetter(activity);
  }
}
