package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.google.b.f_2;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.ListEntityRepo;
import javax.a.a_2;

/**
 * This yields a ListEntityRepo through provideEntityRepo. DbEntityRepoFactory takes the same two
 * inputs but calls provideDbEntityRepo to get an EntityRepo.
 */
public final class EntityRepoFactory
    implements b_2 {
  private final AppModule module;

  private final a_2<f_2> gsonProvider;

  private final a_2<RealmProvider> dbHelperProvider;

  @Override
  public Object b() {
    return get();
  }

  public EntityRepoFactory(
      AppModule module,
      a_2<f_2> gsonProvider,
      a_2<RealmProvider> dbHelperProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * The f_2 value comes first, then the RealmProvider, and both are resolved on each call.
   */
  public ListEntityRepo get() {
    return provideEntityRepo(module, gsonProvider.b(), dbHelperProvider.b());
  }

  public static EntityRepoFactory create(
      AppModule module,
      a_2<f_2> gsonProvider,
      a_2<RealmProvider> dbHelperProvider) {
    return new EntityRepoFactory(
        module, gsonProvider, dbHelperProvider);
  }

  /**
   * Returns an instance of ListEntityRepo.
   */
  public static ListEntityRepo provideEntityRepo(
      AppModule module,
      f_2 gson,
      RealmProvider realmProvider) {
    return d_2.a(
        module.provideEntityRepo(
            gson, realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
