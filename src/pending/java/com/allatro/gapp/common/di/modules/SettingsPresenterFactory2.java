package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.ui.settings.SettingsPresenter;
import javax.inject.Provider;

public final class SettingsPresenterFactory2
    implements Factory {
  

  private  PresenterModule module;
  /**
   * eventProvider yields the Analytics and configProvider the EnvironmentConfig, and they are
   * passed in that order.
   */
  private  Provider<Analytics> eventProvider;
  private  Provider<EnvironmentConfig> configProvider;

  /**
   * Each call goes through the module again, and no presenter is held here.
   */
  public  SettingsPresenter get() {
    return provideSettingsPresenter(module, eventProvider.get(), configProvider.get());
  }

  /**
   * Returns an instance of SettingsPresenter.
   */
  public static  SettingsPresenter provideSettingsPresenter(
      PresenterModule module, Analytics analytics, EnvironmentConfig environment) {
    return d_2
        .a(module.provideSettingsPresenter(analytics, environment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
