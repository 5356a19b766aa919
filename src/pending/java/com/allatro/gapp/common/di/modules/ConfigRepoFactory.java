package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.WebViewRepo;
import com.allatro.gapp.util.CompendiumUtility;
import javax.a.a_2;

/**
 * This takes the same inputs and yields the same WebViewRepo type as CacheRepoFactory, but calls
 * provideConfigRepo. Keep the two module methods apart when rewiring.
 */
public final class ConfigRepoFactory
    implements b_2 {
  private final AppModule module;

  /**
   * encryptorProvider supplies the CompendiumUtility, which is passed first.
   */
  private final a_2<CompendiumUtility> encryptorProvider;

  private final a_2<EnvironmentConfig> configProvider;

  @Override
  public Object b() {
    return get();
  }

  public ConfigRepoFactory(
      AppModule module,
      a_2<CompendiumUtility> encryptorProvider,
      a_2<EnvironmentConfig> configProvider) {
    this.module = module;
    this.encryptorProvider = encryptorProvider;
    this.configProvider = configProvider;
  }

  public WebViewRepo get() {
    return provideConfigRepo(module, encryptorProvider.b(), configProvider.b());
  }

  public static ConfigRepoFactory create(
      AppModule module,
      a_2<CompendiumUtility> encryptorProvider,
      a_2<EnvironmentConfig> configProvider) {
    return new ConfigRepoFactory(
        module, encryptorProvider, configProvider);
  }

  /**
   * Returns an instance of WebViewRepo.
   */
  public static WebViewRepo provideConfigRepo(AppModule module, CompendiumUtility encryptor, EnvironmentConfig config) {
    return d_2.a(
        module.provideConfigRepo(encryptor, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
