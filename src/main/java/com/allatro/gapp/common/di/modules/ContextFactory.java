/*
 * Supplies the Context that module.context() returns. Several factories in this package take a
 * Provider<Context>, the type this one produces.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

public final class ContextFactory implements dagger.internal.Factory<Context> {
  private final ApplicationModule module;

  public ContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(ApplicationModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(ApplicationModule module) {
    // No argument is passed, so the Context comes only from the module object. A null result
    // throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(module.context(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
