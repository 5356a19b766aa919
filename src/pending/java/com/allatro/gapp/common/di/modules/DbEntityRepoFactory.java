package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.google.b.f_2;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.EntityRepo;
import javax.a.a_2;

/**
 * It shares its inputs with EntityRepoFactory but yields an EntityRepo through
 * provideDbEntityRepo, whereas the other yields a ListEntityRepo.
 */
public final class DbEntityRepoFactory
    implements b_2 {
  private final AppModule module;

  private final a_2<f_2> gsonProvider;

  private final a_2<RealmProvider> dbHelperProvider;

  @Override
  public Object b() {
    return get();
  }

  public DbEntityRepoFactory(
      AppModule module,
      a_2<f_2> gsonProvider,
      a_2<RealmProvider> dbHelperProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * The f_2 value comes first, then the RealmProvider, and both are resolved per call.
   */
  public EntityRepo get() {
    return provideDbEntityRepo(module, gsonProvider.b(), dbHelperProvider.b());
  }

  public static DbEntityRepoFactory create(
      AppModule module,
      a_2<f_2> gsonProvider,
      a_2<RealmProvider> dbHelperProvider) {
    return new DbEntityRepoFactory(
        module, gsonProvider, dbHelperProvider);
  }

  /**
   * Returns an instance of EntityRepo.
   */
  public static EntityRepo provideDbEntityRepo(
      AppModule module,
      f_2 gson,
      RealmProvider realmProvider) {
    return d_2.a(module.provideDbEntityRepo(gson,
            realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
