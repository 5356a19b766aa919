/*
 * Resolves four inputs and passes them, in the order context, session, config, bus, to
 * ApiModule.provideTicketClient, which yields the KcsTicketClient type that TicketFactory's
 * ticketSourceProvider asks for. The constructor and create only store references. The static
 * provideSettings holds both the module call and the null check, so code that already has the four
 * values can call it without a factory instance.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.api.InjectTokenInterceptor;
import com.allatro.gapp.common.api.KcsTicketClient;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds KcsTicketClient from context, session, config and bus, the same inputs the KcsBaseClient and
 * CacaoClient factories take. Nothing is cached here, so each get() calls provideTicketClient
 * again.
 */
public final class SettingsFactory3 implements Factory<KcsTicketClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<InjectTokenInterceptor> sessionProvider;

  private final Provider<EnvironmentConfig> configProvider;

  private final Provider<com.squareup.okhttp.OkHttpClient> busProvider;

  public SettingsFactory3(ApiModule module, Provider<Context> contextProvider,
      Provider<InjectTokenInterceptor> sessionProvider, Provider<EnvironmentConfig> configProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.busProvider = busProvider;
  }

  @Override public KcsTicketClient get() {
    // Each provider is called once per get(), left to right, so any exception from the context,
    // session, config or bus provider prevents provideTicketClient from running.
    return provideSettings(module, contextProvider.get(), sessionProvider.get(), configProvider.get(), busProvider.get());
  }

  public static SettingsFactory3 create(ApiModule module, Provider<Context> contextProvider,
      Provider<InjectTokenInterceptor> sessionProvider, Provider<EnvironmentConfig> configProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    return new SettingsFactory3(module, contextProvider, sessionProvider, configProvider, busProvider);
  }

  public static KcsTicketClient provideSettings(ApiModule instance, Context context,
      InjectTokenInterceptor session, EnvironmentConfig config, com.squareup.okhttp.OkHttpClient bus) {
    // A null KcsTicketClient from the module ends in NullPointerException with this message, which
    // keeps null away from TicketFactory and other injection sites.
    return checkNotNull(instance.provideTicketClient(context, session, config, bus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
