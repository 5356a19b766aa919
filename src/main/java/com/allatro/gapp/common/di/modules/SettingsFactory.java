/*
 * Supplies a DebugInfoFetcher built by module.provideDebugInfoFetcher from an EnvironmentConfig
 * and an AppInstallRepo. get() resolves the config first, then the repo, and passes both through
 * the static provideSettings. Nothing is stored between calls, so every get() resolves both
 * dependencies again.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.AppInstallRepo;
import com.allatro.gapp.util.DebugInfoFetcher;

import javax.inject.Provider;

public final class SettingsFactory implements dagger.internal.Factory<DebugInfoFetcher> {
  private final ApplicationModule module;

  private final Provider<EnvironmentConfig> configProvider;

  private final Provider<AppInstallRepo> repoProvider;

  public SettingsFactory(ApplicationModule module, Provider<EnvironmentConfig> configProvider,
      Provider<AppInstallRepo> repoProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public DebugInfoFetcher get() {
    // If the config provider throws, the repo provider is never called, because Java evaluates
    // arguments left to right.
    return provideSettings(module, configProvider.get(), repoProvider.get());
  }

  public static SettingsFactory create(ApplicationModule module,
      Provider<EnvironmentConfig> configProvider, Provider<AppInstallRepo> repoProvider) {
    return new SettingsFactory(module, configProvider, repoProvider);
  }

  public static DebugInfoFetcher provideSettings(ApplicationModule module,
      EnvironmentConfig config, AppInstallRepo repo) {
    // A null fetcher throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideDebugInfoFetcher(config, repo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
