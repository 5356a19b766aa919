package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.api.v1.cacao.MessagesApi;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.cache.MessageCache;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link MessagesRepo}
 */
public final class CacaoRepositoryFactory implements dagger.internal.Factory {
  private final AppModule module;
  private final Provider<MessagesApi> cacaoProvider;
  private final Provider<MessageCache> localStoreProvider;

  public CacaoRepositoryFactory(
      AppModule module,
      Provider<MessagesApi> cacaoProvider,
      Provider<MessageCache> localStoreProvider) {
    this.module = module;
    this.cacaoProvider = cacaoProvider;
    this.localStoreProvider = localStoreProvider;
  }

  /**
   * Returns the same value as get(), typed as Object to match dagger.internal.Factory; callers that need a
   * MessagesRepo call get() instead.
   */

  public MessagesRepo get() {
    // Each call reads both providers again, the MessagesApi first and then the MessageCache,
    // because Java evaluates arguments left to right.
    return provideCacaoRepository(module, cacaoProvider.get(), localStoreProvider.get());
  }

  public static CacaoRepositoryFactory create(
      AppModule module,
      Provider<MessagesApi> cacaoProvider,
      Provider<MessageCache> localStoreProvider) {
    return new CacaoRepositoryFactory(module, cacaoProvider, localStoreProvider);
  }

  /**
   * Takes plain values, so it works without any provider. The module's result is passed to d_2.a
   * along with the null message.
   */
  public static MessagesRepo provideCacaoRepository(
      AppModule module,
      MessagesApi cacao,
      MessageCache localStore) {
    return Preconditions.checkNotNull(
        module.provideCacaoRepository(cacao, localStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
