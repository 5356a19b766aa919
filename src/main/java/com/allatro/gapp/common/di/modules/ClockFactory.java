/*
 * Supplies the threetenbp Clock returned by module.provideClock. That method takes no arguments,
 * so this factory has no providers to resolve.
 */
package com.allatro.gapp.common.di.modules;

import org.threeten.bp.Clock;

public final class ClockFactory implements dagger.internal.Factory<Clock> {
  private final ApplicationModule module;

  public ClockFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideClock(module);
  }

  public static ClockFactory create(ApplicationModule module) {
    return new ClockFactory(module);
  }

  public static Clock provideClock(ApplicationModule module) {
    // A null Clock throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
