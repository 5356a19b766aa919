package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.gapp.util.ThreadHelper;

/**
 * b.a.b_2 implementation for providing a ThreadHelper. The module is its only input, so each get()
 * calls provideThreadHelper again.
 */
public final class ThreadHelperFactory implements b.a.b_2 {
  private final AppModule2 module;

  public ThreadHelperFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object b() {
    return get();
  }

  public ThreadHelper get() {
    return provideThreadHelper(module);
  }

  public static ThreadHelperFactory create(
      AppModule2 module) {
    return new ThreadHelperFactory(module);
  }

  public static ThreadHelper provideThreadHelper(
      AppModule2 module) {
    return d_2.a(
        module.provideThreadHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
