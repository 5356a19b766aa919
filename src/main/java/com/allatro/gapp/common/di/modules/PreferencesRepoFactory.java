/*
 * Builds the TokenRepo through AppModule.providePreferencesRepo from four inputs: an OAuthApi, an
 * EnvironmentConfig, a threetenbp Clock and SharedPreferences. get() resolves the four providers
 * in that order on every call and hands the values to the static providePreferencesRepo. That
 * method also serves callers holding ready values and turns a null result into an exception.
 */
package com.allatro.gapp.common.di.modules;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.api.v1.auth.OAuthApi;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.TokenRepo;
import javax.inject.Provider;

public final class PreferencesRepoFactory
    implements Factory {
  private final AppModule module;

  private final Provider<OAuthApi> apiProvider;

  private final Provider<EnvironmentConfig> configProvider;

  /**
   * loggerProvider supplies an org.threeten.bp.Clock, which reaches the module as its third
   * argument under the parameter name logger.
   */
  private final Provider<org.threeten.bp.Clock> loggerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesRepoFactory(
      AppModule module,
      Provider<OAuthApi> apiProvider,
      Provider<EnvironmentConfig> configProvider,
      Provider<org.threeten.bp.Clock> loggerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public TokenRepo get() {
    // Evaluation runs left to right, so the OAuthApi provider is queried first and the
    // SharedPreferences provider last.
    return providePreferencesRepo(
        module,
        apiProvider.get(),
        configProvider.get(),
        loggerProvider.get(),
        preferencesProvider.get());
  }

  public static PreferencesRepoFactory create(
      AppModule module,
      Provider<OAuthApi> apiProvider,
      Provider<EnvironmentConfig> configProvider,
      Provider<org.threeten.bp.Clock> loggerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesRepoFactory(
        module, apiProvider, configProvider, loggerProvider, preferencesProvider);
  }

  /**
   * Returns an instance of TokenRepo.
   */
  public static TokenRepo providePreferencesRepo(
      AppModule module,
      OAuthApi api,
      EnvironmentConfig config,
      org.threeten.bp.Clock logger,
      SharedPreferences preferences) {
    // A null from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.providePreferencesRepo(
            api, config, logger, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
