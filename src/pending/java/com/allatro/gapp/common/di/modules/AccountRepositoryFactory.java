package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.api.v1.AllatroService;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.cache.ItemStore;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link UserRepo}
 */
public final class AccountRepositoryFactory implements b.a.b_2 {
  private final AppModule module;

  private final a_2<AllatroService> apiProvider;

  private final a_2<ItemStore> itemStoreProvider;

  public AccountRepositoryFactory(
      AppModule module, a_2<AllatroService> apiProvider,
      a_2<ItemStore> itemStoreProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.itemStoreProvider = itemStoreProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public UserRepo get() {
    // Reads the AllatroService provider and then the ItemStore provider on every call. The UserRepo
    // is built from whatever each returns at that moment.
    return provideAccountRepository(module, apiProvider.b(), itemStoreProvider.b());
  }

  public static AccountRepositoryFactory create(
      AppModule module,
      a_2<AllatroService> apiProvider,
      a_2<ItemStore> itemStoreProvider) {
    return new AccountRepositoryFactory(module, apiProvider, itemStoreProvider);
  }

  /**
   * Builds the UserRepo from values already in hand. The module's result is passed to d_2.a with
   * the null message.
   */
  public static UserRepo provideAccountRepository(
      AppModule module,
      AllatroService api,
      ItemStore itemStore) {
    return d_2.a(
        module.provideAccountRepository(api, itemStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
