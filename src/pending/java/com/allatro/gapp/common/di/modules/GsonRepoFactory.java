package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.google.b.f_2;
import com.allatro.gapp.repo.BrandPackRepo;
import com.allatro.gapp.util.BrandPackUtility;
import com.allatro.gapp.util.Clock;
import javax.a.a_2;

/**
 * This produces a BrandPackRepo, not an f_2 value. The name follows the module method
 * provideGsonRepo.
 */
public final class GsonRepoFactory
    implements b_2 {
  private final AppModule module;

  /**
   * jsonProvider yields the BrandPackUtility and gsonProvider the f_2 value. They are passed in
   * that order, followed by the clock.
   */
  private final a_2<BrandPackUtility> jsonProvider;

  private final a_2<f_2> gsonProvider;

  private final a_2<Clock> clockProvider;

  @Override
  public Object b() {
    return get();
  }

  public GsonRepoFactory(
      AppModule module,
      a_2<BrandPackUtility> jsonProvider,
      a_2<f_2> gsonProvider,
      a_2<Clock> clockProvider) {
    this.module = module;
    this.jsonProvider = jsonProvider;
    this.gsonProvider = gsonProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * The providers resolve only here, on each call.
   */
  public BrandPackRepo get() {
    return provideGsonRepo(module, jsonProvider.b(), gsonProvider.b(), clockProvider.b());
  }

  public static GsonRepoFactory create(
      AppModule module,
      a_2<BrandPackUtility> jsonProvider,
      a_2<f_2> gsonProvider,
      a_2<Clock> clockProvider) {
    return new GsonRepoFactory(
        module, jsonProvider, gsonProvider, clockProvider);
  }

  /**
   * Returns an instance of BrandPackRepo.
   */
  public static BrandPackRepo provideGsonRepo(
      AppModule module,
      BrandPackUtility brandPackUtility,
      f_2 gson,
      Clock clock) {
    return d_2.a(
        module.provideGsonRepo(brandPackUtility, gson, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
