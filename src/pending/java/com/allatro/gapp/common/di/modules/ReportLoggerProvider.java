/*
 * Supplies a Logger from ApplicationModule.provideReportLogger, which receives a Logger fetched
 * from the injected provider on each provide() call. get() forwards to provide(), and the static
 * provideReportLogger holds the module call and its non-null check.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;

public final class ReportLoggerProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  private final javax.inject.Provider<Logger> loggerProvider;

  @Override
  public Object get() {
    return provide();
  }

  public ReportLoggerProvider(ApplicationModule module, javax.inject.Provider<Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  public Logger provide() {
    return provideReportLogger(module, loggerProvider.get());
  }

  /**
   * Static alias of the constructor; neither argument is checked or read here.
   */
  public static ReportLoggerProvider create(ApplicationModule module,
      javax.inject.Provider<Logger> loggerProvider) {
    return new ReportLoggerProvider(module, loggerProvider);
  }

  public static Logger provideReportLogger(ApplicationModule instance, Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideReportLogger(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
