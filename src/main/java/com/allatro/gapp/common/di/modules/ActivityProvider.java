/*
 * Exposes the Activity held by ActivityModule as a factory: get() and provide() both reach the
 * static provideActivity, which calls ActivityModule.provide() and rejects a null result.
 */
package com.allatro.gapp.common.di.modules;

import android.app.Activity;

public final class ActivityProvider implements dagger.internal.Factory {
  private final ActivityModule module;

  @Override
  public Object get() {
    return provide();
  }

  public ActivityProvider(ActivityModule module) {
    this.module = module;
  }

  public Activity provide() {
    return provideActivity(module);
  }

  /**
   * Static equivalent of the constructor; it neither caches nor validates the module.
   */
  public static ActivityProvider create(ActivityModule module) {
    return new ActivityProvider(module);
  }

  public static Activity provideActivity(ActivityModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provide(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
