package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.AppInstallRepo;
import javax.a.a_2;

public final class LocalRepoFactory
    implements b_2 {
  private final AppModule module;

  /**
   * Although named dbProvider, it supplies the AllatroMobileSdkInitializer that the module receives
   * as its database argument.
   */
  private final a_2<AllatroMobileSdkInitializer> dbProvider;

  @Override
  public Object b() {
    return get();
  }

  public LocalRepoFactory(AppModule module, a_2<AllatroMobileSdkInitializer> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  /**
   * The initializer is resolved on each call, not at construction.
   */
  public AppInstallRepo get() {
    return provideAppInstallRepo(module, dbProvider.b());
  }

  public static LocalRepoFactory create(AppModule module, a_2<AllatroMobileSdkInitializer> dbProvider) {
    return new LocalRepoFactory(module, dbProvider);
  }

  public static AppInstallRepo provideAppInstallRepo(AppModule module, AllatroMobileSdkInitializer database) {
    return d_2.a(module.provideAppInstallRepo(
            database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
