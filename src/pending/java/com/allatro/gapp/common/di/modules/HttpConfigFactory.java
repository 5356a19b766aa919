package com.allatro.gapp.common.di.modules;

import android.content.Context;
import b.a.d_2;
import com.allatro.gapp.common.api.KcsAccountClient;
import com.allatro.gapp.common.config.EnvironmentConfig;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link KcsAccountClient}
 */
public final class HttpConfigFactory implements b.a.b_2 {
  private final ApiModule module;
  private final a_2<Context> contextProvider;
  private final a_2<EnvironmentConfig> configProvider;

  public HttpConfigFactory(
      ApiModule module,
      a_2<Context> contextProvider,
      a_2<EnvironmentConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public KcsAccountClient get() {
    // Reads the Context and then the EnvironmentConfig on each call. module.provideAccountClient
    // builds the KcsAccountClient from them.
    return provideHttpConfig(module, contextProvider.b(), configProvider.b());
  }

  public static HttpConfigFactory create(
      ApiModule module,
      a_2<Context> contextProvider,
      a_2<EnvironmentConfig> configProvider) {
    return new HttpConfigFactory(module, contextProvider, configProvider);
  }

  /**
   * Use this when both values are already in hand. The module's result goes to d_2.a with the null
   * message.
   */
  public static KcsAccountClient provideHttpConfig(
      ApiModule module,
      Context context,
      EnvironmentConfig config) {
    return d_2.a(
        module.provideAccountClient(context, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
