/*
 * Builds an OAuthApi on demand: get() pulls a KcsAccountClient from its provider and hands it,
 * with the ApiModule, to the static provideApiClient, which calls provideAccountApi and rejects a
 * null result. The factory holds no cached instance, so each get() asks both the provider and the
 * module again.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.api.v1.auth.OAuthApi;
import com.allatro.gapp.common.api.KcsAccountClient;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link OAuthApi}
 */
public final class ApiClientFactory implements dagger.internal.Factory {
  private final ApiModule module;
  private final Provider<KcsAccountClient> httpConfigProvider;

  public ApiClientFactory(
      ApiModule module,
      Provider<KcsAccountClient> httpConfigProvider) {
    this.module = module;
    this.httpConfigProvider = httpConfigProvider;
  }

  public OAuthApi get() {
    return provideApiClient(module, httpConfigProvider.get());
  }

  public static ApiClientFactory create(
      ApiModule module,
      Provider<KcsAccountClient> httpConfigProvider) {
    return new ApiClientFactory(module, httpConfigProvider);
  }

  /**
   * Usable without a factory instance, given a resolved KcsAccountClient; a null from
   * provideAccountApi makes checkNotNull throw a NullPointerException carrying the message below.
   */
  public static OAuthApi provideApiClient(
      ApiModule module,
      KcsAccountClient httpConfig) {
    return Preconditions.checkNotNull(
        module.provideAccountApi(httpConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
