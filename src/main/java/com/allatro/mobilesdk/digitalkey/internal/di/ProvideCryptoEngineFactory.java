/*
 * Builds a FolioDownloader through AppModule.provideCryptoEngine from three inputs held as
 * providers: a Gson, an OkHttpClient and a Logger. Those types match what ProvideGsonFactory,
 * ProvideEventBusFactory and ProvideLoggerFactory return, so those factories feed this one.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.android.logger.Logger;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.FolioDownloader;
import javax.inject.Provider;

public final class ProvideCryptoEngineFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<com.google.gson.Gson> gsonProvider;

  /**
   * This OkHttpClient type is the one ProvideEventBusFactory returns.
   */
  private final Provider<com.squareup.okhttp.OkHttpClient> okHttpProvider;

  private final Provider<Logger> loggerProvider;

  @Override
  public Object get() {
    return (provideCryptoEngine());
  }

  public ProvideCryptoEngineFactory(AppModule module, Provider<com.google.gson.Gson> gsonProvider, Provider<com.squareup.okhttp.OkHttpClient> okHttpProvider, Provider<Logger> loggerProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert okHttpProvider != null;
    this.okHttpProvider = okHttpProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are asked in the order gson, okHttp,
   * then logger, before the module runs. A null FolioDownloader throws NullPointerException with
   * the message.
   */
  public FolioDownloader provideCryptoEngine() {
    return dagger.internal.Preconditions.checkNotNull(module.provideCryptoEngine(gsonProvider.get(), okHttpProvider.get(), loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<FolioDownloader> create(AppModule module, Provider<com.google.gson.Gson> gsonProvider, Provider<com.squareup.okhttp.OkHttpClient> okHttpProvider, Provider<Logger> loggerProvider) {
    return new ProvideCryptoEngineFactory(module, gsonProvider, okHttpProvider, loggerProvider);
  }
}
