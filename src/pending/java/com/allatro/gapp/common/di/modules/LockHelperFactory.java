package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.gapp.util.Clock;
import com.squareup.a.r;
import javax.a.a_2;

/**
 * b.a.b_2 implementation for providing a Clock through AppModule2.provideLockHelper. It is built
 * from the r value that busProvider returns on each get() call.
 */
public final class LockHelperFactory implements b.a.b_2 {
  private final AppModule2 module;

  private final a_2<r> busProvider;

  public LockHelperFactory(AppModule2 module, a_2<r> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public Clock get() {
    return provideLockHelper(module, busProvider.b());
  }

  public static LockHelperFactory create(
      AppModule2 module, a_2<r> busProvider) {
    return new LockHelperFactory(module, busProvider);
  }

  public static Clock provideLockHelper(
      AppModule2 module,
      r bus) {
    return d_2.a(
        module.provideLockHelper(bus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
