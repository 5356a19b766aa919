package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.api.v1.ApiService;
import com.allatro.gapp.common.api.KcsBaseClient;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link ApiService}
 */
public final class ApiServiceFactory implements dagger.internal.Factory {
  private final ApiModule module;
  /**
   * Provides the KcsBaseClient that module.provideBaseApi turns into the ApiService.
   */
  private final Provider<KcsBaseClient> clockConfigProvider;

  public ApiServiceFactory(
      ApiModule module,
      Provider<KcsBaseClient> clockConfigProvider) {
    this.module = module;
    this.clockConfigProvider = clockConfigProvider;
  }

  public ApiService get() {
    // Requests a KcsBaseClient on every call.
    return provideApiService(module, clockConfigProvider.get());
  }

  public static ApiServiceFactory create(
      ApiModule module,
      Provider<KcsBaseClient> clockConfigProvider) {
    return new ApiServiceFactory(module, clockConfigProvider);
  }

  /**
   * Builds the ApiService from a ready KcsBaseClient. The result is passed to d_2.a with the
   * null message.
   */
  public static ApiService provideApiService(
      ApiModule module,
      KcsBaseClient clockConfig) {
    return Preconditions.checkNotNull(
        module.provideBaseApi(clockConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
