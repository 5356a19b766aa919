/*
 * Supplies an AbstractLogger from AnalyticsModule.provideDiningAnalytics, given an AnalyticsUtils
 * and a Context. get() reads the AnalyticsUtils provider first and the Context provider second,
 * then calls the static provideRoomService, which passes both to the module in that order and
 * throws if the module returns null. Each get() repeats the reads and the module call.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;
import dagger.internal.Preconditions;
import com.allatro.gapp.analytics.AnalyticsUtils;
import com.allatro.roomservice.analytics.AbstractLogger;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link AbstractLogger}
 */
public final class RoomServiceFactory implements dagger.internal.Factory {
  private final AnalyticsModule module;
  /**
   * Supplies the AnalyticsUtils passed to the module first, as keyConfig.
   */
  private final Provider<AnalyticsUtils> keyConfigProvider;
  private final Provider<Context> contextProvider;

  public RoomServiceFactory(
      AnalyticsModule module,
      Provider<AnalyticsUtils> keyConfigProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.keyConfigProvider = keyConfigProvider;
    this.contextProvider = contextProvider;
  }

  public AbstractLogger get() {
    return provideRoomService(module, keyConfigProvider.get(), contextProvider.get());
  }

  public static RoomServiceFactory create(
      AnalyticsModule module,
      Provider<AnalyticsUtils> keyConfigProvider,
      Provider<Context> contextProvider) {
    return new RoomServiceFactory(module, keyConfigProvider, contextProvider);
  }

  /**
   * Delegates to provideDiningAnalytics with resolved values; a null result makes checkNotNull
   * throw a NullPointerException with the message below.
   */
  public static AbstractLogger provideRoomService(
      AnalyticsModule module,
      AnalyticsUtils keyConfig,
      Context context) {
    return Preconditions.checkNotNull(
        module.provideDiningAnalytics(keyConfig, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
