/*
 * Supplies a Logger by passing another Logger, fetched from the injected provider, to
 * ApplicationModule.provideKiltArchivarius. get() goes through provide() to the static
 * provideLogger, which makes the module call and throws NullPointerException on a null result.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;

public final class LoggerProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  /**
   * Supplies the Logger argument; the module call alone decides which Logger comes back.
   */
  private final javax.inject.Provider<Logger> loggerProvider;

  @Override
  public Object get() {
    return provide();
  }

  public LoggerProvider(ApplicationModule module, javax.inject.Provider<Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  public Logger provide() {
    return provideLogger(module, loggerProvider.get());
  }

  public static LoggerProvider create(ApplicationModule module,
      javax.inject.Provider<Logger> loggerProvider) {
    return new LoggerProvider(module, loggerProvider);
  }

  public static Logger provideLogger(ApplicationModule instance, Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideKiltArchivarius(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
