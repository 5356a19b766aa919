package com.allatro.gapp.common.di.modules;

import android.content.SharedPreferences;
import b.a.b_2;
import b.a.d_2;
import com.allatro.api.v1.auth.OAuthApi;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.TokenRepo;
import javax.a.a_2;

/**
 * Despite the preferences name, the product is the TokenRepo, built from the OAuth API, the
 * config, the logger and the shared preferences.
 */
public final class PreferencesRepoFactory
    implements b_2 {
  private final AppModule module;

  private final a_2<OAuthApi> apiProvider;

  private final a_2<EnvironmentConfig> configProvider;

  private final a_2<org.d.a.a_2> loggerProvider;

  private final a_2<SharedPreferences> preferencesProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * All five providers are stored as given and resolved only when get() runs, so construction asks
   * nothing of them.
   */
  public PreferencesRepoFactory(
      AppModule module,
      a_2<OAuthApi> apiProvider,
      a_2<EnvironmentConfig> configProvider,
      a_2<org.d.a.a_2> loggerProvider,
      a_2<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public TokenRepo get() {
    return providePreferencesRepo(
        module,
        apiProvider.b(),
        configProvider.b(),
        loggerProvider.b(),
        preferencesProvider.b());
  }

  /**
   * This is the static counterpart of the constructor and takes the same argument order.
   */
  public static PreferencesRepoFactory create(
      AppModule module,
      a_2<OAuthApi> apiProvider,
      a_2<EnvironmentConfig> configProvider,
      a_2<org.d.a.a_2> loggerProvider,
      a_2<SharedPreferences> preferencesProvider) {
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
      org.d.a.a_2 logger,
      SharedPreferences preferences) {
    return d_2.a(
        module.providePreferencesRepo(
            api, config, logger, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
