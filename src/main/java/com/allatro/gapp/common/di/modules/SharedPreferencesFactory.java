/*
 * Supplies the SharedPreferences that module.prefs returns; it takes no arguments.
 * KeyManagerFactory takes this type alongside the key job scheduler wrapper.
 */
package com.allatro.gapp.common.di.modules;

import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements dagger.internal.Factory<SharedPreferences> {
  private final ApplicationModule module;

  public SharedPreferencesFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module);
  }

  public static SharedPreferencesFactory create(ApplicationModule module) {
    return new SharedPreferencesFactory(module);
  }

  public static SharedPreferences provideSharedPreferences(ApplicationModule module) {
    // Each get() calls the module again. A null result throws NullPointerException with this
    // message.
    return dagger.internal.Preconditions.checkNotNull(module.prefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
