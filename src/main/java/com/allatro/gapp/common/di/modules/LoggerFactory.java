/*
 * Supplies a Logger built by module.provideAppArchivarius from a LogWriter. get() resolves the
 * LogWriter from its provider on every call and passes it unchanged through the static
 * provideLogger.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.android.logger.LogWriter;

import javax.inject.Provider;

public final class LoggerFactory implements dagger.internal.Factory<Logger> {
  private final ApplicationModule module;

  /**
   * Resolved before the module is called, so if this provider throws, no Logger is built.
   */
  private final Provider<LogWriter> loggerSourceProvider;

  public LoggerFactory(ApplicationModule module, Provider<LogWriter> loggerSourceProvider) {
    this.module = module;
    this.loggerSourceProvider = loggerSourceProvider;
  }

  @Override
  public Logger get() {
    return provideLogger(module, loggerSourceProvider.get());
  }

  public static LoggerFactory create(ApplicationModule module,
      Provider<LogWriter> loggerSourceProvider) {
    return new LoggerFactory(module, loggerSourceProvider);
  }

  public static Logger provideLogger(ApplicationModule module, LogWriter loggerSource) {
    // A null Logger throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideAppArchivarius(loggerSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
