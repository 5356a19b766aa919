package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.api.v1.auth.OAuthApi;
import com.allatro.gapp.common.api.KcsAccountClient;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link OAuthApi}
 */
public final class ApiClientFactory implements b.a.b_2 {
  private final ApiModule module;
  /**
   * Provides the KcsAccountClient that is handed to module.provideAccountApi.
   */
  private final a_2<KcsAccountClient> httpConfigProvider;

  public ApiClientFactory(
      ApiModule module,
      a_2<KcsAccountClient> httpConfigProvider) {
    this.module = module;
    this.httpConfigProvider = httpConfigProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public OAuthApi get() {
    return provideApiClient(module, httpConfigProvider.b());
  }

  public static ApiClientFactory create(
      ApiModule module,
      a_2<KcsAccountClient> httpConfigProvider) {
    return new ApiClientFactory(module, httpConfigProvider);
  }

  /**
   * Builds the OAuthApi through module.provideAccountApi. The result is passed to d_2.a with the
   * null message.
   */
  public static OAuthApi provideApiClient(
      ApiModule module,
      KcsAccountClient httpConfig) {
    return d_2.a(
        module.provideAccountApi(httpConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
