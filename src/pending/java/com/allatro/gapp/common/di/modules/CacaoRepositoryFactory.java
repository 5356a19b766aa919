package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.api.v1.cacao.MessagesApi;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.cache.ListEntityRepo;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link MessagesRepo}
 */
public final class CacaoRepositoryFactory implements b.a.b_2 {
  private final AppModule module;
  private final a_2<MessagesApi> cacaoProvider;
  private final a_2<ListEntityRepo> localStoreProvider;

  public CacaoRepositoryFactory(
      AppModule module,
      a_2<MessagesApi> cacaoProvider,
      a_2<ListEntityRepo> localStoreProvider) {
    this.module = module;
    this.cacaoProvider = cacaoProvider;
    this.localStoreProvider = localStoreProvider;
  }

  /**
   * Returns the same value as get(), typed as Object to match b.a.b_2; callers that need a
   * MessagesRepo call get() instead.
   */
  @Override
  public Object b() {
    return get();
  }

  public MessagesRepo get() {
    // Each call reads both providers again, the MessagesApi first and then the ListEntityRepo,
    // because Java evaluates arguments left to right.
    return provideCacaoRepository(module, cacaoProvider.b(), localStoreProvider.b());
  }

  public static CacaoRepositoryFactory create(
      AppModule module,
      a_2<MessagesApi> cacaoProvider,
      a_2<ListEntityRepo> localStoreProvider) {
    return new CacaoRepositoryFactory(module, cacaoProvider, localStoreProvider);
  }

  /**
   * Takes plain values, so it works without any provider. The module's result is passed to d_2.a
   * along with the null message.
   */
  public static MessagesRepo provideCacaoRepository(
      AppModule module,
      MessagesApi cacao,
      ListEntityRepo localStore) {
    return d_2.a(
        module.provideCacaoRepository(cacao, localStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
