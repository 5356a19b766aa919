/*
 * Builds a ForbiddenResponseInterceptor from a TokenRepo through
 * ApiModule.provideForbiddenResponseInterceptor. That interceptor is the input BusFactory asks for
 * when it makes the OkHttpClient.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.gapp.common.api.ForbiddenResponseInterceptor;
import com.allatro.gapp.repo.TokenRepo;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<ForbiddenResponseInterceptor> {
  private final ApiModule module;

  private final Provider<TokenRepo> warehouseProvider;

  public RepositoryFactory(ApiModule module, Provider<TokenRepo> warehouseProvider) {
    this.module = module;
    this.warehouseProvider = warehouseProvider;
  }

  @Override public ForbiddenResponseInterceptor get() {
    // Each call fetches the TokenRepo and invokes the module method again, and no interceptor is
    // kept between calls.
    return provideRepository(module, warehouseProvider.get());
  }

  public static RepositoryFactory create(ApiModule module, Provider<TokenRepo> warehouseProvider) {
    return new RepositoryFactory(module, warehouseProvider);
  }

  public static ForbiddenResponseInterceptor provideRepository(ApiModule instance, TokenRepo warehouse) {
    // Throws NullPointerException with this message if the module returns null.
    return checkNotNull(instance.provideForbiddenResponseInterceptor(warehouse), "Cannot return null from a non-@Nullable @Provides method");
  }
}
