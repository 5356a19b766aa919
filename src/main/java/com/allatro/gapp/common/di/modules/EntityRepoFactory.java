package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.MessageCache;
import javax.inject.Provider;

/**
 * This yields a MessageCache through provideEntityRepo. DbEntityRepoFactory takes the same two
 * inputs but calls provideDbEntityRepo to get an EntityRepo.
 */
public final class EntityRepoFactory
    implements Factory {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<RealmProvider> dbHelperProvider;

  public EntityRepoFactory(
      AppModule module,
      Provider<Gson> gsonProvider,
      Provider<RealmProvider> dbHelperProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * The Gson value comes first, then the RealmProvider, and both are resolved on each call.
   */
  public MessageCache get() {
    return provideEntityRepo(module, gsonProvider.get(), dbHelperProvider.get());
  }

  public static EntityRepoFactory create(
      AppModule module,
      Provider<Gson> gsonProvider,
      Provider<RealmProvider> dbHelperProvider) {
    return new EntityRepoFactory(
        module, gsonProvider, dbHelperProvider);
  }

  /**
   * Returns an instance of MessageCache.
   */
  public static MessageCache provideEntityRepo(
      AppModule module,
      Gson gson,
      RealmProvider realmProvider) {
    return Preconditions.checkNotNull(
        module.provideEntityRepo(
            gson, realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
