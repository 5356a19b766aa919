package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.repo.cache.ItemStore;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link ItemStore}
 */
public final class ItemStoreFactory implements b.a.b_2 {
  private final AppModule module;

  private final a_2<RealmProvider> dbProvider;

  /**
   * Provides the Analytics value that provideItemStore receives as keyStore.
   */
  private final a_2<Analytics> keyStoreProvider;

  public ItemStoreFactory(
      AppModule module, a_2<RealmProvider> dbProvider,
      a_2<Analytics> keyStoreProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.keyStoreProvider = keyStoreProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public ItemStore get() {
    // The RealmProvider is read before the Analytics value, and both are read again on each call.
    return provideItemStore(module, dbProvider.b(), keyStoreProvider.b());
  }

  public static ItemStoreFactory create(
      AppModule module,
      a_2<RealmProvider> dbProvider,
      a_2<Analytics> keyStoreProvider) {
    return new ItemStoreFactory(module, dbProvider, keyStoreProvider);
  }

  /**
   * Works without providers. The ItemStore from module.provideItemStore goes to d_2.a with the
   * null message.
   */
  public static ItemStore provideItemStore(
      AppModule module,
      RealmProvider db,
      Analytics keyStore) {
    return d_2.a(
        module.provideItemStore(db, keyStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
