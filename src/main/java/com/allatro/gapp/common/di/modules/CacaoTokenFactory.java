/*
 * Turns a KcsCacaoClient, the type AccountFactory produces, into a MessagesApi through
 * ApiModule.provideCacaoApi, resolving the client from tokenProvider on each get().
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.api.v1.cacao.MessagesApi;
import com.allatro.gapp.common.api.KcsCacaoClient;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds MessagesApi on top of a KcsCacaoClient, so every get() resolves a KcsCacaoClient first and then
 * calls provideCacaoApi.
 */
public final class CacaoTokenFactory implements Factory<MessagesApi> {
  private final ApiModule module;

  private final Provider<KcsCacaoClient> tokenProvider;

  public CacaoTokenFactory(ApiModule module, Provider<KcsCacaoClient> tokenProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
  }

  @Override public MessagesApi get() {
    // No MessagesApi is kept between calls, so two get() calls invoke provideCacaoApi twice, each
    // with whatever client tokenProvider returns at that moment.
    return provideCacaoToken(module, tokenProvider.get());
  }

  public static CacaoTokenFactory create(ApiModule module, Provider<KcsCacaoClient> tokenProvider) {
    return new CacaoTokenFactory(module, tokenProvider);
  }

  public static MessagesApi provideCacaoToken(ApiModule instance, KcsCacaoClient token) {
    // Throws NullPointerException with this message if provideCacaoApi returns null.
    return checkNotNull(instance.provideCacaoApi(token), "Cannot return null from a non-@Nullable @Provides method");
  }
}
