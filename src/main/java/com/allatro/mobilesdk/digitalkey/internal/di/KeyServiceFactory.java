/*
 * Supplies the KcsBaseClient through AppModule.provideKeyService from credentials, an ApiClient
 * and a Logger, and rejects a null result. The component caches it at parent level, so one client
 * is shared by the SDK builder and by every subcomponent's KeyManager, ReservationManager and SDK
 * object.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.api.client.ApiClient;
import com.allatro.android.logger.Logger;
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeyServiceFactory implements Factory<KcsBaseClient> {
  private final AppModule module;

  private final Provider<AllatroSdkCredentialsProvider> sdkConfigProvider;

  private final Provider<ApiClient> dispatcherProvider;

  private final Provider<Logger> loggerProvider;

  public KeyServiceFactory(
      AppModule module,
      Provider<AllatroSdkCredentialsProvider> sdkConfigProvider,
      Provider<ApiClient> dispatcherProvider,
      Provider<Logger> loggerProvider) {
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
  public KcsBaseClient get() {
    // On a first call, fetching the Logger can build its whole chain: Context, SharedPreferences,
    // Gson, preference store, archive and log writer, because the component's logger provider
    // depends on them.
    return Preconditions.checkNotNull(
        module.provideKeyService(
            sdkConfigProvider.get(), dispatcherProvider.get(), loggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Called once by the parent component; the result is wrapped in DoubleCheck there.
   */
  public static Factory<KcsBaseClient> create(
      AppModule module,
      Provider<AllatroSdkCredentialsProvider> sdkConfigProvider,
      Provider<ApiClient> dispatcherProvider,
      Provider<Logger> loggerProvider) {
    return new KeyServiceFactory(module, sdkConfigProvider, dispatcherProvider, loggerProvider);
  }
}
