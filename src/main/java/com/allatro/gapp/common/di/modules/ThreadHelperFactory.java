package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.gapp.util.Unzipper;

/**
 * dagger.internal.Factory implementation for providing a Unzipper. The module is its only input, so each get()
 * calls provideThreadHelper again.
 */
public final class ThreadHelperFactory implements dagger.internal.Factory {
  private final AppModule2 module;

  public ThreadHelperFactory(AppModule2 module) {
    this.module = module;
  }

  public Unzipper get() {
    return provideThreadHelper(module);
  }

  public static ThreadHelperFactory create(
      AppModule2 module) {
    return new ThreadHelperFactory(module);
  }

  public static Unzipper provideThreadHelper(
      AppModule2 module) {
    return Preconditions.checkNotNull(
        module.provideThreadHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
