package com.allatro.gapp.common.di.modules;

import android.content.Context;
import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.analytics.AnalyticsUtils;
import com.allatro.gapp.common.config.BehaviorConfig;
import javax.a.a_2;

/**
 * Unlike its siblings, this factory is bound to AnalyticsModule and yields AnalyticsUtils through
 * provideAnalyticsUtils.
 */
public final class AppServiceFactory
    implements b_2 {
  private final AnalyticsModule module;

  private final a_2<Context> contextProvider;

  private final a_2<BehaviorConfig> configProvider;

  @Override
  public Object b() {
    return get();
  }

  public AppServiceFactory(
      AnalyticsModule module,
      a_2<Context> contextProvider,
      a_2<BehaviorConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  /**
   * Context and BehaviorConfig are fetched per call, so a later get() sees whatever those
   * providers return at that time.
   */
  public AnalyticsUtils get() {
    return provideAppService(
        module,
        contextProvider.b(),
        configProvider.b());
  }

  public static AppServiceFactory create(
      AnalyticsModule module,
      a_2<Context> contextProvider,
      a_2<BehaviorConfig> configProvider) {
    return new AppServiceFactory(
        module, contextProvider, configProvider);
  }

  /**
   * Returns an instance of AnalyticsUtils.
   */
  public static AnalyticsUtils provideAppService(AnalyticsModule module, Context context, BehaviorConfig config) {
    return d_2.a(
        module.provideAnalyticsUtils(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
