package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.api.v1.ApiService;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.cache.UserCache;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link UserRepo}
 */
public final class AccountRepositoryFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<ApiService> apiProvider;

  private final Provider<UserCache> itemStoreProvider;

  public AccountRepositoryFactory(
      AppModule module, Provider<ApiService> apiProvider,
      Provider<UserCache> itemStoreProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.itemStoreProvider = itemStoreProvider;
  }

  public UserRepo get() {
    // Reads the ApiService provider and then the UserCache provider on every call. The UserRepo
    // is built from whatever each returns at that moment.
    return provideAccountRepository(module, apiProvider.get(), itemStoreProvider.get());
  }

  public static AccountRepositoryFactory create(
      AppModule module,
      Provider<ApiService> apiProvider,
      Provider<UserCache> itemStoreProvider) {
    return new AccountRepositoryFactory(module, apiProvider, itemStoreProvider);
  }

  /**
   * Builds the UserRepo from values already in hand. The module's result is passed to d_2.a with
   * the null message.
   */
  public static UserRepo provideAccountRepository(
      AppModule module,
      ApiService api,
      UserCache itemStore) {
    return Preconditions.checkNotNull(
        module.provideAccountRepository(api, itemStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
