/*
 * Supplies the DksClient by collecting credentials, an ApiClient and a Logger from three providers
 * and passing them to AppModule.provideKeyManager. The component feeds it the ApiClient from
 * ioDispatcherProvider, while KeyServiceFactory gets the one from dispatcherProvider, so the two
 * clients are wired to separately cached ApiClient providers.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.api.client.ApiClient;
import com.allatro.android.logger.Logger;
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.DksClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeyManagerFactory implements Factory<DksClient> {
  private final AppModule module;

  private final Provider<AllatroSdkCredentialsProvider> sdkConfigProvider;

  private final Provider<ApiClient> dispatcherProvider;

  private final Provider<Logger> loggerProvider;

  public KeyManagerFactory(
      AppModule module,
      Provider<AllatroSdkCredentialsProvider> sdkConfigProvider,
      Provider<ApiClient> dispatcherProvider,
      Provider<Logger> loggerProvider) {
    // These assert checks run only when assertions are enabled; without them a null provider shows
    // up as a NullPointerException at the first get().
    assert module != null;
    this.module = module;
    assert sdkConfigProvider != null;
    this.sdkConfigProvider = sdkConfigProvider;
    assert dispatcherProvider != null;
    this.dispatcherProvider = dispatcherProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DksClient get() {
    // This is AppModule.provideKeyManager, returning DksClient. It is distinct from
    // AllatroSdkModule.provideKeyManager, which returns KeyManager. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideKeyManager(
            sdkConfigProvider.get(), dispatcherProvider.get(), loggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by SdkComponentImpl.initialize. It only stores the arguments and
   * resolves nothing until get().
   */
  public static Factory<DksClient> create(
      AppModule module,
      Provider<AllatroSdkCredentialsProvider> sdkConfigProvider,
      Provider<ApiClient> dispatcherProvider,
      Provider<Logger> loggerProvider) {
    return new KeyManagerFactory(module, sdkConfigProvider, dispatcherProvider, loggerProvider);
  }
}
