/*
 * Produces the InjectTokenInterceptor type that the sessionProvider fields of AccountFactory,
 * SessionFactory and SettingsFactory3 ask for. It does this by passing a TokenRepo and an
 * org.threeten.bp.Clock to ApiModule.provideInjectTokenInterceptor on each get().
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.gapp.common.api.InjectTokenInterceptor;
import com.allatro.gapp.repo.TokenRepo;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepoSessionFactory implements Factory<InjectTokenInterceptor> {
  private final ApiModule module;

  private final Provider<TokenRepo> warehouseProvider;

  /**
   * Supplies the org.threeten.bp.Clock, which is passed as the second argument of
   * provideInjectTokenInterceptor.
   */
  private final Provider<org.threeten.bp.Clock> databaseProvider;

  public RepoSessionFactory(ApiModule module, Provider<TokenRepo> warehouseProvider,
      Provider<org.threeten.bp.Clock> databaseProvider) {
    this.module = module;
    this.warehouseProvider = warehouseProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override public InjectTokenInterceptor get() {
    // The TokenRepo is resolved before the Clock, and both are fetched again on every call, with
    // nothing held between calls.
    return provideSession(module, warehouseProvider.get(), databaseProvider.get());
  }

  public static RepoSessionFactory create(ApiModule module, Provider<TokenRepo> warehouseProvider,
      Provider<org.threeten.bp.Clock> databaseProvider) {
    return new RepoSessionFactory(module, warehouseProvider, databaseProvider);
  }

  public static InjectTokenInterceptor provideSession(ApiModule instance, TokenRepo warehouse,
      org.threeten.bp.Clock database) {
    // A null interceptor is rejected with NullPointerException and this message.
    return checkNotNull(instance.provideInjectTokenInterceptor(warehouse, database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
