package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.google.gson.Gson;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.ReservationCache;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link ReservationCache}
 */
public final class HistoryStoreFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<RealmProvider> dbProvider;

  public HistoryStoreFactory(
      AppModule module, Provider<Gson> gsonProvider,
      Provider<RealmProvider> dbProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.dbProvider = dbProvider;
  }

  public ReservationCache get() {
    // Each call reads the Gson value first and the RealmProvider second, then passes them in that
    // order to module.provideHistoryStore.
    return provideHistoryStore(module, gsonProvider.get(), dbProvider.get());
  }

  public static HistoryStoreFactory create(
      AppModule module, Provider<Gson> gsonProvider,
      Provider<RealmProvider> dbProvider) {
    return new HistoryStoreFactory(module, gsonProvider, dbProvider);
  }

  /**
   * Works without providers. The ReservationCache built by the module is passed to d_2.a with the
   * null message.
   */
  public static ReservationCache provideHistoryStore(
      AppModule module,
      Gson gson,
      RealmProvider db) {
    return Preconditions.checkNotNull(
        module.provideHistoryStore(gson, db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
