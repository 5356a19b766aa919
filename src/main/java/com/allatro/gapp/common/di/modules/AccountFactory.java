/*
 * Supplies a KcsCacaoClient by pulling a Context, an InjectTokenInterceptor, an EnvironmentConfig
 * and an OkHttpClient from their providers and passing them to ApiModule.provideCacaoClient. The
 * constructor and create only store the module and the providers, and all the work happens in
 * get(). get() delegates to the static provideAccount, so the same null check applies whether a
 * caller goes through a factory instance or calls provideAccount directly with values it already
 * holds.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.api.KcsCacaoClient;
import com.allatro.gapp.common.api.InjectTokenInterceptor;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds KcsCacaoClient from the same four inputs as the KcsBaseClient and TicketClient factories.
 * Nothing is cached here, so each get() calls provideCacaoClient again.
 */
public final class AccountFactory implements Factory<KcsCacaoClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<InjectTokenInterceptor> sessionProvider;

  private final Provider<EnvironmentConfig> configProvider;

  private final Provider<com.squareup.okhttp.OkHttpClient> busProvider;

  public AccountFactory(ApiModule module, Provider<Context> contextProvider,
      Provider<InjectTokenInterceptor> sessionProvider, Provider<EnvironmentConfig> configProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.busProvider = busProvider;
  }

  @Override public KcsCacaoClient get() {
    // Java evaluates the four provider calls left to right, in field order, before
    // provideCacaoClient runs, so if any provider throws, the module method is never reached.
    return provideAccount(module, contextProvider.get(), sessionProvider.get(), configProvider.get(), busProvider.get());
  }

  public static AccountFactory create(ApiModule module, Provider<Context> contextProvider,
      Provider<InjectTokenInterceptor> sessionProvider, Provider<EnvironmentConfig> configProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    return new AccountFactory(module, contextProvider, sessionProvider, configProvider, busProvider);
  }

  public static KcsCacaoClient provideAccount(ApiModule instance, Context context,
      InjectTokenInterceptor session, EnvironmentConfig config, com.squareup.okhttp.OkHttpClient bus) {
    // checkNotNull throws NullPointerException with this message when provideCacaoClient returns
    // null, so injection sites never receive a null client.
    return checkNotNull(instance.provideCacaoClient(context, session, config, bus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
