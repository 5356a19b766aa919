package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.AppInstallRepo;
import com.allatro.gapp.repo.command.LogoutCommand;
import com.allatro.gapp.ui.settings.SettingsScreen;
import javax.a.a_2;

public final class SettingsFactory2
    implements b_2 {
  

  private  PresenterModule module;
  /**
   * The names do not follow the types: commandRepoProvider gives the LogoutCommand, eventProvider
   * the Analytics and localRepoProvider the AppInstallRepo.
   */
  private  a_2<LogoutCommand> commandRepoProvider;
  private  a_2<Analytics> eventProvider;
  private  a_2<EnvironmentConfig> configProvider;
  private  a_2<AppInstallRepo> localRepoProvider;
  private  a_2<Logger> loggerProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * The five providers resolve in the order the module method expects, and each call builds
   * through the module again.
   */
  public  SettingsScreen get() {
    return provideSettings(module, commandRepoProvider.b(), eventProvider.b(), configProvider.b(), localRepoProvider.b(), loggerProvider.b());
  }

  /**
   * Returns an instance of SettingsScreen.
   */
  public static  SettingsScreen provideSettings(
      PresenterModule module, LogoutCommand logoutCommand, Analytics analytics, 
          EnvironmentConfig environment, AppInstallRepo appInstallRepo, Logger logger) {
    return d_2
        .a(module.provideSettings(logoutCommand, analytics, environment, appInstallRepo, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
