/*
 * Supplies a SupportPresenter by passing an Analytics and an EnvironmentConfig from its providers
 * to PresenterModule.provideSupportPresenter.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.ui.settings.SupportPresenter;
import javax.inject.Provider;

public final class SettingsPresenterFactory2
    implements Factory {
  

  private  PresenterModule module;
  private  Provider<Analytics> eventProvider;
  private  Provider<EnvironmentConfig> configProvider;

  public  SupportPresenter get() {
    // Analytics is resolved before the environment config on each call.
    return provideSettingsPresenter(module, eventProvider.get(), configProvider.get());
  }

  /**
   * Returns an instance of SettingsPresenter.
   */
  public static  SupportPresenter provideSettingsPresenter(
      PresenterModule module, Analytics analytics, EnvironmentConfig environment) {
    // The value returned is a SupportPresenter, and a null from the module raises a
    // NullPointerException with this message.
    return Preconditions
        .checkNotNull(module.provideSupportPresenter(analytics, environment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
