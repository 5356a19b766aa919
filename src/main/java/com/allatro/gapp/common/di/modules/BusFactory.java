/*
 * Resolves a ForbiddenResponseInterceptor and passes it to ApiModule.provideOkHttpClient,
 * producing the OkHttpClient type that the busProvider fields of the client and downloader
 * factories in this package ask for.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.gapp.common.api.ForbiddenResponseInterceptor;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies the com.squareup.okhttp.OkHttpClient value from ApiModule.provideOkHttpClient, fed by a
 * ForbiddenResponseInterceptor. Each get() therefore also resolves that interceptor and its
 * TokenRepo.
 */
public final class BusFactory implements Factory<com.squareup.okhttp.OkHttpClient> {
  private final ApiModule module;

  private final Provider<ForbiddenResponseInterceptor> settingsProvider;

  public BusFactory(ApiModule module, Provider<ForbiddenResponseInterceptor> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  @Override public com.squareup.okhttp.OkHttpClient get() {
    // settingsProvider.get() runs before provideOkHttpClient, so a failure while building the
    // interceptor stops here and no client is requested.
    return provideBus(module, settingsProvider.get());
  }

  public static BusFactory create(ApiModule module,
      Provider<ForbiddenResponseInterceptor> settingsProvider) {
    return new BusFactory(module, settingsProvider);
  }

  public static com.squareup.okhttp.OkHttpClient provideBus(ApiModule instance,
      ForbiddenResponseInterceptor forbiddenResponseInterceptor) {
    // A null OkHttpClient is rejected here with a NullPointerException carrying this message.
    return checkNotNull(instance.provideOkHttpClient(forbiddenResponseInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
