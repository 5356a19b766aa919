/*
 * Supplies the DiningDataProvider from module.provideDiningDataProvider, which takes no arguments.
 * DiningFactory takes this same type as its first dependency.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.dining.DiningDataProvider;

public final class DiningConfigFactory implements dagger.internal.Factory<DiningDataProvider> {
  private final ApplicationModule module;

  public DiningConfigFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DiningDataProvider get() {
    return provideDiningConfig(module);
  }

  public static DiningConfigFactory create(ApplicationModule module) {
    return new DiningConfigFactory(module);
  }

  public static DiningDataProvider provideDiningConfig(ApplicationModule module) {
    // Each call asks the module again. A null result throws NullPointerException with this
    // message.
    return dagger.internal.Preconditions.checkNotNull(module.provideDiningDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
