/*
 * Supplies a KcsAccountClient made by ApiModule.provideAccountClient from a Context and an
 * EnvironmentConfig. get() reads the Context provider before the EnvironmentConfig provider and
 * hands both, with the module, to the static provideHttpConfig, whose checkNotNull turns a null
 * result into a NullPointerException. Each get() repeats both reads and the module call.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;
import dagger.internal.Preconditions;
import com.allatro.gapp.common.api.KcsAccountClient;
import com.allatro.gapp.common.config.EnvironmentConfig;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link KcsAccountClient}
 */
public final class HttpConfigFactory implements dagger.internal.Factory {
  private final ApiModule module;
  private final Provider<Context> contextProvider;
  private final Provider<EnvironmentConfig> configProvider;

  public HttpConfigFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<EnvironmentConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public KcsAccountClient get() {
    return provideHttpConfig(module, contextProvider.get(), configProvider.get());
  }

  public static HttpConfigFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<EnvironmentConfig> configProvider) {
    return new HttpConfigFactory(module, contextProvider, configProvider);
  }

  /**
   * Calls the module method provideAccountClient, whose name differs from this one; callers with
   * resolved values can use it without providers.
   */
  public static KcsAccountClient provideHttpConfig(
      ApiModule module,
      Context context,
      EnvironmentConfig config) {
    return Preconditions.checkNotNull(
        module.provideAccountClient(context, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
