package com.allatro.gapp.common.di.modules;

import android.content.Context;
import b.a.b_2;
import b.a.d_2;
import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ContextRepo;
import javax.a.a_2;

/**
 * This builds the ContextRepo from context, logger and analytics. The static method lets callers
 * supply those values directly, without providers.
 */
public final class ContextRepoFactory
    implements b_2 {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  private final a_2<Logger> loggerProvider;

  /**
   * eventProvider supplies the Analytics instance, which is passed last.
   */
  private final a_2<Analytics> eventProvider;

  @Override
  public Object b() {
    return get();
  }

  public ContextRepoFactory(
      AppModule module,
      a_2<Context> contextProvider,
      a_2<Logger> loggerProvider,
      a_2<Analytics> eventProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.eventProvider = eventProvider;
  }

  /**
   * Each call resolves all three providers again, so the Context passed on is whatever
   * contextProvider returns at that moment.
   */
  public ContextRepo get() {
    return provideContextRepo(
        module,
        contextProvider.b(),
        loggerProvider.b(),
        eventProvider.b());
  }

  public static ContextRepoFactory create(
      AppModule module,
      a_2<Context> contextProvider,
      a_2<Logger> loggerProvider,
      a_2<Analytics> eventProvider) {
    return new ContextRepoFactory(
        module, contextProvider, loggerProvider, eventProvider);
  }

  /**
   * Returns an instance of ContextRepo.
   */
  public static ContextRepo provideContextRepo(
      AppModule module,
      Context context,
      Logger logger,
      Analytics analytics) {
    return d_2.a(
        module.provideContextRepo(context, logger, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
