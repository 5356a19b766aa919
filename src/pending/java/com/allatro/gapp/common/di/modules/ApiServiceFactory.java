package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.api.v1.AllatroService;
import com.allatro.gapp.common.api.KcsBaseClient;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link AllatroService}
 */
public final class ApiServiceFactory implements b.a.b_2 {
  private final ApiModule module;
  /**
   * Provides the KcsBaseClient that module.provideBaseApi turns into the AllatroService.
   */
  private final a_2<KcsBaseClient> clockConfigProvider;

  public ApiServiceFactory(
      ApiModule module,
      a_2<KcsBaseClient> clockConfigProvider) {
    this.module = module;
    this.clockConfigProvider = clockConfigProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public AllatroService get() {
    // Requests a KcsBaseClient on every call.
    return provideApiService(module, clockConfigProvider.b());
  }

  public static ApiServiceFactory create(
      ApiModule module,
      a_2<KcsBaseClient> clockConfigProvider) {
    return new ApiServiceFactory(module, clockConfigProvider);
  }

  /**
   * Builds the AllatroService from a ready KcsBaseClient. The result is passed to d_2.a with the
   * null message.
   */
  public static AllatroService provideApiService(
      ApiModule module,
      KcsBaseClient clockConfig) {
    return d_2.a(
        module.provideBaseApi(clockConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
