/*
 * Supplies a Logger produced by ApplicationModule.provideLoggerSink from another Logger taken from
 * the injected provider. get() reaches the static provideLoggerSink through provide(), and that
 * method calls the module and throws NullPointerException if it returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;

public final class LoggerSinkProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  private final javax.inject.Provider<Logger> loggerProvider;

  @Override
  public Object get() {
    return provide();
  }

  public LoggerSinkProvider(ApplicationModule module, javax.inject.Provider<Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  public Logger provide() {
    return provideLoggerSink(module, loggerProvider.get());
  }

  public static LoggerSinkProvider create(ApplicationModule module,
      javax.inject.Provider<Logger> loggerProvider) {
    return new LoggerSinkProvider(module, loggerProvider);
  }

  /**
   * Static form for callers that already hold a Logger; the Logger is forwarded to the module
   * unchanged.
   */
  public static Logger provideLoggerSink(ApplicationModule instance, Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideLoggerSink(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
