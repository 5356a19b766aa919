/*
 * Supplies a KcsBaseClient by resolving a Context, an InjectTokenInterceptor, an EnvironmentConfig
 * and an OkHttpClient and handing them to ApiModule.provideBaseClient. It takes the same four
 * inputs as AccountFactory and SettingsFactory3 and differs only in the module method it calls.
 * Nothing is cached, so each get() goes through provideBaseClient again.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.api.InjectTokenInterceptor;
import com.allatro.gapp.common.api.KcsBaseClient;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionFactory implements Factory<KcsBaseClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<InjectTokenInterceptor> sessionProvider;

  private final Provider<EnvironmentConfig> configProvider;

  private final Provider<com.squareup.okhttp.OkHttpClient> busProvider;

  public SessionFactory(ApiModule module, Provider<Context> contextProvider,
      Provider<InjectTokenInterceptor> sessionProvider, Provider<EnvironmentConfig> configProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.busProvider = busProvider;
  }

  @Override public KcsBaseClient get() {
    // Providers are resolved left to right in the order context, session, config, bus, and that
    // order matches the parameters of provideBaseClient, so an exception in an earlier provider
    // stops the later ones.
    return provideSession(module, contextProvider.get(), sessionProvider.get(), configProvider.get(), busProvider.get());
  }

  public static SessionFactory create(ApiModule module, Provider<Context> contextProvider,
      Provider<InjectTokenInterceptor> sessionProvider, Provider<EnvironmentConfig> configProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    return new SessionFactory(module, contextProvider, sessionProvider, configProvider, busProvider);
  }

  public static KcsBaseClient provideSession(ApiModule instance, Context context,
      InjectTokenInterceptor session, EnvironmentConfig config, com.squareup.okhttp.OkHttpClient bus) {
    // checkNotNull throws NullPointerException with this message when provideBaseClient returns
    // null.
    return checkNotNull(instance.provideBaseClient(context, session, config, bus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
