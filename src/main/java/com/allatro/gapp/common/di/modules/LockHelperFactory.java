package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.gapp.util.EtagUtil;
import com.squareup.okhttp.OkHttpClient;
import javax.inject.Provider;

/**
 * dagger.internal.Factory implementation for providing a EtagUtil through AppModule2.provideLockHelper. It is built
 * from the OkHttpClient value that busProvider returns on each get() call.
 */
public final class LockHelperFactory implements dagger.internal.Factory {
  private final AppModule2 module;

  private final Provider<OkHttpClient> busProvider;

  public LockHelperFactory(AppModule2 module, Provider<OkHttpClient> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  public EtagUtil get() {
    return provideLockHelper(module, busProvider.get());
  }

  public static LockHelperFactory create(
      AppModule2 module, Provider<OkHttpClient> busProvider) {
    return new LockHelperFactory(module, busProvider);
  }

  public static EtagUtil provideLockHelper(
      AppModule2 module,
      OkHttpClient bus) {
    return Preconditions.checkNotNull(
        module.provideLockHelper(bus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
