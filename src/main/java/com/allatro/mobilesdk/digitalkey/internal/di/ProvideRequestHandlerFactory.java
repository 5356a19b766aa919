/*
 * Assembles a KcsTicketClient through AppModule.provideRequestHandler from four inputs. Both
 * ApiClient inputs share one type, so only their position tells them apart. ProvideStorageFactory,
 * ProvideCacheFactory and ProvideBackupStorageFactory all return that ApiClient type. The
 * credentials come as the type ProvideSdkConfigFactory supplies, and the logger as the type
 * ProvideLoggerFactory supplies.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.android.logger.Logger;
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsTicketClient;
import javax.inject.Provider;

/**
 * Builds the KcsTicketClient from two ApiClient providers, the credentials and a logger; the module is
 * called again on every get().
 */
public final class ProvideRequestHandlerFactory implements dagger.internal.Factory {
  private final AppModule module;

  /**
   * The first ApiClient argument to the module. Swapping it with cacheProvider would still
   * compile, because both have the same type.
   */
  private final Provider<com.allatro.api.client.ApiClient> storageProvider;

  /**
   * The second ApiClient argument to the module.
   */
  private final Provider<com.allatro.api.client.ApiClient> cacheProvider;

  /**
   * The credentials provider, passed third to the module.
   */
  private final Provider<AllatroSdkCredentialsProvider> configProvider;

  private final Provider<Logger> loggerProvider;

  @Override
  public Object get() {
    return (provideRequestHandler());
  }

  /**
   * The parameter order mirrors the module call, so callers of create() must pass storage before
   * cache.
   */
  public ProvideRequestHandlerFactory(AppModule module, Provider<com.allatro.api.client.ApiClient> storageProvider, Provider<com.allatro.api.client.ApiClient> cacheProvider, Provider<AllatroSdkCredentialsProvider> configProvider, Provider<Logger> loggerProvider) {
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  public KcsTicketClient provideRequestHandler() {
    // Providers resolve in argument order, storage before cache; a null KcsTicketClient throws
    // NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(module.provideRequestHandler(storageProvider.get(), cacheProvider.get(), configProvider.get(), loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<KcsTicketClient> create(AppModule module, Provider<com.allatro.api.client.ApiClient> storageProvider, Provider<com.allatro.api.client.ApiClient> cacheProvider, Provider<AllatroSdkCredentialsProvider> configProvider, Provider<Logger> loggerProvider) {
    return new ProvideRequestHandlerFactory(module, storageProvider, cacheProvider, configProvider, loggerProvider);
  }
}
