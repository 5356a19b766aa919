/*
 * Supplies a String by calling module.deviceId with the GuestApplication. get() resolves the
 * application on every call and keeps nothing, so each call asks the module again.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.GuestApplication;

import javax.inject.Provider;

public final class AppNameFactory implements dagger.internal.Factory<String> {
  private final ApplicationModule module;

  private final Provider<GuestApplication> applicationProvider;

  public AppNameFactory(ApplicationModule module,
      Provider<GuestApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public String get() {
    return provideAppName(module, applicationProvider.get());
  }

  public static AppNameFactory create(ApplicationModule module,
      Provider<GuestApplication> applicationProvider) {
    return new AppNameFactory(module, applicationProvider);
  }

  public static String provideAppName(ApplicationModule module, GuestApplication application) {
    // Only the module's result is checked here, not the application argument. A null result throws
    // NullPointerException with this message instead of reaching an injection site.
    return dagger.internal.Preconditions.checkNotNull(module.deviceId(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
