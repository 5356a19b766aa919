package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.ui.settings.SettingsPresenter;
import javax.a.a_2;

public final class SettingsPresenterFactory2
    implements b_2 {
  

  private  PresenterModule module;
  /**
   * eventProvider yields the Analytics and configProvider the EnvironmentConfig, and they are
   * passed in that order.
   */
  private  a_2<Analytics> eventProvider;
  private  a_2<EnvironmentConfig> configProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * Each call goes through the module again, and no presenter is held here.
   */
  public  SettingsPresenter get() {
    return provideSettingsPresenter(module, eventProvider.b(), configProvider.b());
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
