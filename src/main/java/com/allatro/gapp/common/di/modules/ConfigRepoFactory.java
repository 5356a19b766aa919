/*
 * Produces a WebViewRepo through AppModule.provideConfigRepo. CacheRepoFactory takes the same
 * CompendiumUtility and EnvironmentConfig inputs and yields the same type but calls
 * provideCacheRepo, so swapping the two factories changes which module method builds the repo.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.WebViewRepo;
import com.allatro.gapp.util.CompendiumUtility;
import javax.inject.Provider;

public final class ConfigRepoFactory
    implements Factory {
  private final AppModule module;

  private final Provider<CompendiumUtility> encryptorProvider;

  private final Provider<EnvironmentConfig> configProvider;

  public ConfigRepoFactory(
      AppModule module,
      Provider<CompendiumUtility> encryptorProvider,
      Provider<EnvironmentConfig> configProvider) {
    this.module = module;
    this.encryptorProvider = encryptorProvider;
    this.configProvider = configProvider;
  }

  public WebViewRepo get() {
    // Both providers are queried on every call, the encryptor first, and this class caches none of
    // the values.
    return provideConfigRepo(module, encryptorProvider.get(), configProvider.get());
  }

  public static ConfigRepoFactory create(
      AppModule module,
      Provider<CompendiumUtility> encryptorProvider,
      Provider<EnvironmentConfig> configProvider) {
    return new ConfigRepoFactory(
        module, encryptorProvider, configProvider);
  }

  /**
   * Returns an instance of WebViewRepo.
   */
  public static WebViewRepo provideConfigRepo(AppModule module, CompendiumUtility encryptor, EnvironmentConfig config) {
    // The static form lets a caller pass ready values, and a null from the module becomes a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideConfigRepo(encryptor, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
