package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.WebViewRepo;
import com.allatro.gapp.util.CompendiumUtility;
import javax.a.a_2;

/**
 * It has the same inputs and result type as ConfigRepoFactory. Only the module method,
 * provideCacheRepo, tells the two bindings apart.
 */
public final class CacheRepoFactory
    implements b_2 {
  private final AppModule module;

  private final a_2<CompendiumUtility> encryptorProvider;

  private final a_2<EnvironmentConfig> configProvider;

  @Override
  public Object b() {
    return get();
  }

  public CacheRepoFactory(
      AppModule module,
      a_2<CompendiumUtility> encryptorProvider,
      a_2<EnvironmentConfig> configProvider) {
    this.module = module;
    this.encryptorProvider = encryptorProvider;
    this.configProvider = configProvider;
  }

  /**
   * The encryptor is passed first, then the config, and both are resolved on each call.
   */
  public WebViewRepo get() {
    return provideCacheRepo(module, encryptorProvider.b(), configProvider.b());
  }

  public static CacheRepoFactory create(
      AppModule module,
      a_2<CompendiumUtility> encryptorProvider,
      a_2<EnvironmentConfig> configProvider) {
    return new CacheRepoFactory(
        module, encryptorProvider, configProvider);
  }

  /**
   * Returns an instance of WebViewRepo.
   */
  public static WebViewRepo provideCacheRepo(AppModule module, CompendiumUtility encryptor, EnvironmentConfig config) {
    return d_2.a(
        module.provideCacheRepo(encryptor, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
