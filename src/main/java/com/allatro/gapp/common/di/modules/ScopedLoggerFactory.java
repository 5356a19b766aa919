/*
 * Takes a Logger from its provider and returns the Logger that one of the module's logger methods
 * derives from it. ChildLoggerFactory and TaggedLoggerFactory have the same shape and differ only
 * in which module method they call.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;

import javax.inject.Provider;

public final class ScopedLoggerFactory implements dagger.internal.Factory<Logger> {
  private final ApplicationModule module;

  private final Provider<Logger> loggerProvider;

  public ScopedLoggerFactory(ApplicationModule module, Provider<Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public Logger get() {
    return provideScopedLogger(module, loggerProvider.get());
  }

  public static ScopedLoggerFactory create(ApplicationModule module,
      Provider<Logger> loggerProvider) {
    return new ScopedLoggerFactory(module, loggerProvider);
  }

  public static Logger provideScopedLogger(ApplicationModule module, Logger logger) {
    // A null Logger throws NullPointerException with this message. The upstream Logger is passed
    // on unchecked.
    return dagger.internal.Preconditions.checkNotNull(module.provideDormakabaArchivarius(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
