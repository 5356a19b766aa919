/*
 * Produces an EntityRepo by passing a Gson and a RealmProvider to AppModule.provideDbEntityRepo.
 * EntityRepoFactory is built from the same two providers but calls provideEntityRepo and returns a
 * MessageCache, so the module method and the return type are what set the two apart.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.EntityRepo;
import javax.inject.Provider;

public final class DbEntityRepoFactory
    implements Factory {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<RealmProvider> dbHelperProvider;

  public DbEntityRepoFactory(
      AppModule module,
      Provider<Gson> gsonProvider,
      Provider<RealmProvider> dbHelperProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * The Gson value comes first, then the RealmProvider, and both are resolved per call.
   */
  public EntityRepo get() {
    return provideDbEntityRepo(module, gsonProvider.get(), dbHelperProvider.get());
  }

  public static DbEntityRepoFactory create(
      AppModule module,
      Provider<Gson> gsonProvider,
      Provider<RealmProvider> dbHelperProvider) {
    // create() does no more than the constructor, and no provider is touched until get().
    return new DbEntityRepoFactory(
        module, gsonProvider, dbHelperProvider);
  }

  /**
   * Returns an instance of EntityRepo.
   */
  public static EntityRepo provideDbEntityRepo(
      AppModule module,
      Gson gson,
      RealmProvider realmProvider) {
    // A null EntityRepo from the module results in a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideDbEntityRepo(gson,
            realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
