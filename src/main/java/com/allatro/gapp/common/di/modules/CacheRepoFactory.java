/*
 * Builds a WebViewRepo through AppModule.provideCacheRepo, feeding it the CompendiumUtility and
 * EnvironmentConfig fetched from the stored providers each time get() runs. create() and the
 * constructor only store references, so no provider is touched until get().
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.WebViewRepo;
import com.allatro.gapp.util.CompendiumUtility;
import javax.inject.Provider;

public final class CacheRepoFactory
    implements Factory {
  private final AppModule module;

  private final Provider<CompendiumUtility> encryptorProvider;

  private final Provider<EnvironmentConfig> configProvider;

  public CacheRepoFactory(
      AppModule module,
      Provider<CompendiumUtility> encryptorProvider,
      Provider<EnvironmentConfig> configProvider) {
    this.module = module;
    this.encryptorProvider = encryptorProvider;
    this.configProvider = configProvider;
  }

  public WebViewRepo get() {
    // The CompendiumUtility provider is resolved before the EnvironmentConfig provider because
    // Java evaluates arguments left to right.
    return provideCacheRepo(module, encryptorProvider.get(), configProvider.get());
  }

  public static CacheRepoFactory create(
      AppModule module,
      Provider<CompendiumUtility> encryptorProvider,
      Provider<EnvironmentConfig> configProvider) {
    return new CacheRepoFactory(
        module, encryptorProvider, configProvider);
  }

  /**
   * Returns an instance of WebViewRepo.
   */
  public static WebViewRepo provideCacheRepo(AppModule module, CompendiumUtility encryptor, EnvironmentConfig config) {
    // A null from provideCacheRepo surfaces here as a NullPointerException with the message below,
    // not as a null WebViewRepo.
    return Preconditions.checkNotNull(
        module.provideCacheRepo(encryptor, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
