/*
 * Creates a DownloadCache by passing the RealmProvider from dbHelperProvider to
 * AppModule.provideDbRepo each time get() is called. create() does nothing beyond calling the
 * constructor.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.DownloadCache;
import javax.inject.Provider;

public final class DbRepoFactory
    implements Factory {
  private final AppModule module;

  private final Provider<RealmProvider> dbHelperProvider;

  public DbRepoFactory(AppModule module, Provider<RealmProvider> dbHelperProvider) {
    this.module = module;
    this.dbHelperProvider = dbHelperProvider;
  }

  public DownloadCache get() {
    // dbHelperProvider is queried on every call, not once at construction, so the factory itself
    // holds no RealmProvider.
    return provideDbRepo(module, dbHelperProvider.get());
  }

  public static DbRepoFactory create(AppModule module, Provider<RealmProvider> dbHelperProvider) {
    return new DbRepoFactory(module, dbHelperProvider);
  }

  /**
   * Returns an instance of DownloadCache.
   */
  public static DownloadCache provideDbRepo(AppModule module, RealmProvider realmProvider) {
    // A null from provideDbRepo is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideDbRepo(
            realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
