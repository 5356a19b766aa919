package com.allatro.gapp.common.di.modules;

import android.content.Context;
import b.a.d_2;
import com.allatro.gapp.analytics.AnalyticsUtils;
import com.allatro.roomservice.analytics.AbstractLogger;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link AbstractLogger}
 */
public final class RoomServiceFactory implements b.a.b_2 {
  private final AnalyticsModule module;
  private final a_2<AnalyticsUtils> keyConfigProvider;
  private final a_2<Context> contextProvider;

  public RoomServiceFactory(
      AnalyticsModule module,
      a_2<AnalyticsUtils> keyConfigProvider,
      a_2<Context> contextProvider) {
    this.module = module;
    this.keyConfigProvider = keyConfigProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public AbstractLogger get() {
    // keyConfigProvider provides the AnalyticsUtils. It is read before the Context on every call.
    return provideRoomService(module, keyConfigProvider.b(), contextProvider.b());
  }

  public static RoomServiceFactory create(
      AnalyticsModule module,
      a_2<AnalyticsUtils> keyConfigProvider,
      a_2<Context> contextProvider) {
    return new RoomServiceFactory(module, keyConfigProvider, contextProvider);
  }

  /**
   * Calls the module's provideDiningAnalytics, and the AbstractLogger it returns is what get()
   * yields. The result goes to d_2.a with the null message.
   */
  public static AbstractLogger provideRoomService(
      AnalyticsModule module,
      AnalyticsUtils keyConfig,
      Context context) {
    return d_2.a(
        module.provideDiningAnalytics(keyConfig, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
