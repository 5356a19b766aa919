/*
 * Wraps AppModule.provideContextRepo: the constructor stores the module and three providers. get()
 * pulls a Context, a Logger and an Analytics from them in that order, and the static method hands
 * them to the module and rejects a null KeyStoreRepo.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.KeyStoreRepo;
import javax.inject.Provider;

/**
 * This builds the KeyStoreRepo from context, logger and analytics. The static method lets callers
 * supply those values directly, without providers.
 */
public final class ContextRepoFactory
    implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * eventProvider supplies the Analytics instance, which is passed last to the module.
   */
  private final Provider<Analytics> eventProvider;

  public ContextRepoFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Logger> loggerProvider,
      Provider<Analytics> eventProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.eventProvider = eventProvider;
  }

  public KeyStoreRepo get() {
    // Each call resolves all three providers again, so whatever each provider returns at that
    // moment is used, and this class holds none of the values.
    return provideContextRepo(
        module,
        contextProvider.get(),
        loggerProvider.get(),
        eventProvider.get());
  }

  public static ContextRepoFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Logger> loggerProvider,
      Provider<Analytics> eventProvider) {
    return new ContextRepoFactory(
        module, contextProvider, loggerProvider, eventProvider);
  }

  /**
   * Returns an instance of KeyStoreRepo.
   */
  public static KeyStoreRepo provideContextRepo(
      AppModule module,
      Context context,
      Logger logger,
      Analytics analytics) {
    // If the module returns null, checkNotNull throws a NullPointerException with the message
    // below instead of returning.
    return Preconditions.checkNotNull(
        module.provideContextRepo(context, logger, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
