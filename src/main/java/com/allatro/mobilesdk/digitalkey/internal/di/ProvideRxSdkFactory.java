/*
 * Hands four inputs to AppModule.provideRxSdk and returns the resulting
 * AllatroMobileSdkWithRx.Companion.SdkBuilder. The first input is a builder for
 * AllatroSdkComponent, whose allatroSdkModule and build methods yield a component exposing
 * allatroMobileSdkWithRx(). The other inputs are a KcsBaseClient, an AppInstallPersister and a
 * Logger; the Logger matches what ProvideLoggerFactory returns.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient;
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister;
import com.allatro.android.logger.Logger;
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx;
import javax.inject.Provider;

/**
 * Produces the SdkBuilder from a AllatroSdkComponent.Builder plus the client, the install persister
 * and the logger. Each get() asks every provider again and calls the module again.
 */
public final class ProvideRxSdkFactory implements dagger.internal.Factory {
  private final AppModule module;

  /**
   * Supplies AllatroSdkComponent.Builder instances, not a client; the builder is passed first to
   * the module.
   */
  private final Provider<AllatroSdkComponent.Builder> rxClientProvider;

  /**
   * Supplies the KcsBaseClient, passed second to the module.
   */
  private final Provider<KcsBaseClient> eventSourceProvider;

  /**
   * Supplies the AppInstallPersister, passed third to the module.
   */
  private final Provider<AppInstallPersister> settingsProvider;

  private final Provider<Logger> loggerProvider;

  @Override
  public Object get() {
    return (provideRxSdk());
  }

  public ProvideRxSdkFactory(AppModule module, Provider<AllatroSdkComponent.Builder> rxClientProvider, Provider<KcsBaseClient> eventSourceProvider, Provider<AppInstallPersister> settingsProvider, Provider<Logger> loggerProvider) {
    assert module != null;
    this.module = module;
    assert rxClientProvider != null;
    this.rxClientProvider = rxClientProvider;
    assert eventSourceProvider != null;
    this.eventSourceProvider = eventSourceProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  /**
   * The providers are asked in argument order, builder first and logger last. A null SdkBuilder
   * from the module throws NullPointerException with the message.
   */
  public AllatroMobileSdkWithRx.Companion.SdkBuilder provideRxSdk() {
    return dagger.internal.Preconditions.checkNotNull(module.provideRxSdk(rxClientProvider.get(), eventSourceProvider.get(), settingsProvider.get(), loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<AllatroMobileSdkWithRx.Companion.SdkBuilder> create(AppModule module, Provider<AllatroSdkComponent.Builder> rxClientProvider, Provider<KcsBaseClient> eventSourceProvider, Provider<AppInstallPersister> settingsProvider, Provider<Logger> loggerProvider) {
    return new ProvideRxSdkFactory(module, rxClientProvider, eventSourceProvider, settingsProvider, loggerProvider);
  }
}
