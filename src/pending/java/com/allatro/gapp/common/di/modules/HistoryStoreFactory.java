package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.google.b.f_2;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.ReservationCache;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link ReservationCache}
 */
public final class HistoryStoreFactory implements b.a.b_2 {
  private final AppModule module;

  private final a_2<f_2> gsonProvider;

  private final a_2<RealmProvider> dbProvider;

  public HistoryStoreFactory(
      AppModule module, a_2<f_2> gsonProvider,
      a_2<RealmProvider> dbProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public ReservationCache get() {
    // Each call reads the f_2 value first and the RealmProvider second, then passes them in that
    // order to module.provideHistoryStore.
    return provideHistoryStore(module, gsonProvider.b(), dbProvider.b());
  }

  public static HistoryStoreFactory create(
      AppModule module, a_2<f_2> gsonProvider,
      a_2<RealmProvider> dbProvider) {
    return new HistoryStoreFactory(module, gsonProvider, dbProvider);
  }

  /**
   * Works without providers. The ReservationCache built by the module is passed to d_2.a with the
   * null message.
   */
  public static ReservationCache provideHistoryStore(
      AppModule module,
      f_2 gson,
      RealmProvider db) {
    return d_2.a(
        module.provideHistoryStore(gson, db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
