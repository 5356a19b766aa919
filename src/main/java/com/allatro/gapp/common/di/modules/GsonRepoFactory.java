package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import com.allatro.gapp.repo.BrandPackRepo;
import com.allatro.gapp.util.BrandPackUtility;
import com.allatro.gapp.util.EtagUtil;
import javax.inject.Provider;

/**
 * This produces a BrandPackRepo, not an Gson value. The name follows the module method
 * provideGsonRepo.
 */
public final class GsonRepoFactory
    implements Factory {
  private final AppModule module;

  /**
   * jsonProvider yields the BrandPackUtility and gsonProvider the Gson value. They are passed in
   * that order, followed by the clock.
   */
  private final Provider<BrandPackUtility> jsonProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<EtagUtil> clockProvider;

  public GsonRepoFactory(
      AppModule module,
      Provider<BrandPackUtility> jsonProvider,
      Provider<Gson> gsonProvider,
      Provider<EtagUtil> clockProvider) {
    this.module = module;
    this.jsonProvider = jsonProvider;
    this.gsonProvider = gsonProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * The providers resolve only here, on each call.
   */
  public BrandPackRepo get() {
    return provideGsonRepo(module, jsonProvider.get(), gsonProvider.get(), clockProvider.get());
  }

  public static GsonRepoFactory create(
      AppModule module,
      Provider<BrandPackUtility> jsonProvider,
      Provider<Gson> gsonProvider,
      Provider<EtagUtil> clockProvider) {
    return new GsonRepoFactory(
        module, jsonProvider, gsonProvider, clockProvider);
  }

  /**
   * Returns an instance of BrandPackRepo.
   */
  public static BrandPackRepo provideGsonRepo(
      AppModule module,
      BrandPackUtility brandPackUtility,
      Gson gson,
      EtagUtil clock) {
    return Preconditions.checkNotNull(
        module.provideGsonRepo(brandPackUtility, gson, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
