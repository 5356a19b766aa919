package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.repo.FcmTokenRepo;

/**
 * This yields FcmTokenRepo from the module alone. No providers are involved, so every call goes
 * straight to provideMainRepo.
 */
public final class MainRepoFactory
    implements b_2 {
  private final AppModule module;

  @Override
  public Object b() {
    return get();
  }

  public MainRepoFactory(AppModule module) {
    this.module = module;
  }

  public FcmTokenRepo get() {
    return provideMainRepo(module);
  }

  public static MainRepoFactory create(AppModule module) {
    return new MainRepoFactory(module);
  }

  /**
   * Returns an instance of FcmTokenRepo.
   */
  public static FcmTokenRepo provideMainRepo(AppModule module) {
    return d_2.a(
        module.provideMainRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
