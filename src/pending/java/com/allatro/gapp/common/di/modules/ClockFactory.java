package com.allatro.gapp.common.di.modules;

import org.d.a.a_2;

/**
 * Needs only the module. Each get() asks it again, with no caching here.
 */
public final class ClockFactory implements dagger.internal.Factory<a_2> {
  private final ApplicationModule module;

  public ClockFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public a_2 get() {
    return provideClock(module);
  }

  public static ClockFactory create(ApplicationModule module) {
    return new ClockFactory(module);
  }

  public static a_2 provideClock(ApplicationModule module) {
    // A null from the module throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(module.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
