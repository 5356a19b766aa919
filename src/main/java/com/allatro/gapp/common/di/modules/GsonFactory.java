/*
 * Supplies the Gson instance from module.provideGson. There are no arguments and no cached value,
 * so each get() calls the module again.
 */
package com.allatro.gapp.common.di.modules;

import com.google.gson.Gson;

public final class GsonFactory implements dagger.internal.Factory<Gson> {
  private final ApplicationModule module;

  public GsonFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static GsonFactory create(ApplicationModule module) {
    return new GsonFactory(module);
  }

  public static Gson provideGson(ApplicationModule module) {
    // A null Gson throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
