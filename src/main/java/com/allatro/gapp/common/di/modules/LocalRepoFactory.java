/*
 * Supplies an AppInstallRepo by passing the AllatroMobileSdkInitializer from its provider to
 * AppModule.provideAppInstallRepo on every get() call.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.AppInstallRepo;
import javax.inject.Provider;

public final class LocalRepoFactory
    implements Factory {
  private final AppModule module;

  /**
   * Although named dbProvider, it supplies the AllatroMobileSdkInitializer that the module receives
   * as its database argument.
   */
  private final Provider<AllatroMobileSdkInitializer> dbProvider;

  public LocalRepoFactory(AppModule module, Provider<AllatroMobileSdkInitializer> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  public AppInstallRepo get() {
    // The provider is resolved on each call, so the factory keeps no initializer of its own.
    return provideAppInstallRepo(module, dbProvider.get());
  }

  public static LocalRepoFactory create(AppModule module, Provider<AllatroMobileSdkInitializer> dbProvider) {
    return new LocalRepoFactory(module, dbProvider);
  }

  /**
   * This static entry point serves callers that already hold an initializer: it skips the provider
   * and goes straight to the module.
   */
  public static AppInstallRepo provideAppInstallRepo(AppModule module, AllatroMobileSdkInitializer database) {
    // A null AppInstallRepo from the module surfaces as a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideAppInstallRepo(
            database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
