package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.allatro.gapp.repo.cache.UserCache;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link UserCache}
 */
public final class ItemStoreFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<SharedPreferences> dbProvider;

  /**
   * Provides the Gson that provideItemStore receives as keyStore.
   */
  private final Provider<Gson> keyStoreProvider;

  public ItemStoreFactory(
      AppModule module, Provider<SharedPreferences> dbProvider,
      Provider<Gson> keyStoreProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.keyStoreProvider = keyStoreProvider;
  }

  public UserCache get() {
    // The preferences are read before the Gson, and both are read again on each call.
    return provideItemStore(module, dbProvider.get(), keyStoreProvider.get());
  }

  public static ItemStoreFactory create(
      AppModule module,
      Provider<SharedPreferences> dbProvider,
      Provider<Gson> keyStoreProvider) {
    return new ItemStoreFactory(module, dbProvider, keyStoreProvider);
  }

  /**
   * Works without providers. The UserCache from module.provideItemStore goes to checkNotNull with the
   * null message.
   */
  public static UserCache provideItemStore(
      AppModule module,
      SharedPreferences db,
      Gson keyStore) {
    return Preconditions.checkNotNull(
        module.provideItemStore(db, keyStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
