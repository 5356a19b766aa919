/*
 * Supplies AnalyticsUtils by holding the AnalyticsModule and providers for Context and
 * BehaviorConfig. Each get() resolves both providers and passes the values to
 * module.provideAnalyticsUtils through the static provideAppService, which turns a null result
 * into an exception.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.analytics.AnalyticsUtils;
import com.allatro.gapp.common.config.BehaviorConfig;
import javax.inject.Provider;

public final class AppServiceFactory
    implements Factory {
  private final AnalyticsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<BehaviorConfig> configProvider;

  public AppServiceFactory(
      AnalyticsModule module,
      Provider<Context> contextProvider,
      Provider<BehaviorConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public AnalyticsUtils get() {
    // Java evaluates arguments left to right, so the Context provider is asked before the
    // BehaviorConfig provider, and neither value is kept between calls.
    return provideAppService(
        module,
        contextProvider.get(),
        configProvider.get());
  }

  public static AppServiceFactory create(
      AnalyticsModule module,
      Provider<Context> contextProvider,
      Provider<BehaviorConfig> configProvider) {
    return new AppServiceFactory(
        module, contextProvider, configProvider);
  }

  /**
   * Returns an instance of AnalyticsUtils.
   */
  public static AnalyticsUtils provideAppService(AnalyticsModule module, Context context, BehaviorConfig config) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // this method never returns a null AnalyticsUtils.
    return Preconditions.checkNotNull(
        module.provideAnalyticsUtils(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
