/*
 * Creates a SettingsPresenter through PresenterModule.provideSettingsPresenter, passing a
 * LogoutCommand, an Analytics, an EnvironmentConfig, an AppInstallRepo and a Logger, taken from
 * providers in that order when get() runs.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.AppInstallRepo;
import com.allatro.gapp.repo.command.LogoutCommand;
import com.allatro.gapp.ui.settings.SettingsPresenter;
import javax.inject.Provider;

public final class SettingsFactory2
    implements Factory {
  

  private  PresenterModule module;
  /**
   * commandRepoProvider yields the LogoutCommand, and localRepoProvider yields an AppInstallRepo,
   * the same type LocalRepoFactory produces.
   */
  private  Provider<LogoutCommand> commandRepoProvider;
  private  Provider<Analytics> eventProvider;
  private  Provider<EnvironmentConfig> configProvider;
  private  Provider<AppInstallRepo> localRepoProvider;
  private  Provider<Logger> loggerProvider;

  public  SettingsPresenter get() {
    return provideSettings(module, commandRepoProvider.get(), eventProvider.get(), configProvider.get(), localRepoProvider.get(), loggerProvider.get());
  }

  /**
   * Returns an instance of SettingsPresenter.
   */
  public static  SettingsPresenter provideSettings(
      PresenterModule module, LogoutCommand logoutCommand, Analytics analytics, 
          EnvironmentConfig environment, AppInstallRepo appInstallRepo, Logger logger) {
    // The module method called here is provideSettingsPresenter, while SettingsPresenterFactory2
    // calls provideSupportPresenter. A null presenter from the module throws a
    // NullPointerException.
    return Preconditions
        .checkNotNull(module.provideSettingsPresenter(logoutCommand, analytics, environment, appInstallRepo, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
