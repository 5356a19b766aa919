package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.DownloadCache;
import javax.a.a_2;

/**
 * This yields a DownloadCache from the RealmProvider. dbHelperProvider is resolved only inside
 * get(), once per call.
 */
public final class DbRepoFactory
    implements b_2 {
  private final AppModule module;

  private final a_2<RealmProvider> dbHelperProvider;

  @Override
  public Object b() {
    return get();
  }

  public DbRepoFactory(AppModule module, a_2<RealmProvider> dbHelperProvider) {
    this.module = module;
    this.dbHelperProvider = dbHelperProvider;
  }

  public DownloadCache get() {
    return provideDbRepo(module, dbHelperProvider.b());
  }

  public static DbRepoFactory create(AppModule module, a_2<RealmProvider> dbHelperProvider) {
    return new DbRepoFactory(module, dbHelperProvider);
  }

  /**
   * Returns an instance of DownloadCache.
   */
  public static DownloadCache provideDbRepo(AppModule module, RealmProvider realmProvider) {
    return d_2.a(
        module.provideDbRepo(
            realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
