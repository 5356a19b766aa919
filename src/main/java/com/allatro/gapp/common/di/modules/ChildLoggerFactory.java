/*
 * Takes a Logger and returns another Logger made by one of the module's logger methods. Several
 * factories in this package share this Logger-in, Logger-out shape, but each calls a different
 * module method.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;

import javax.inject.Provider;

public final class ChildLoggerFactory implements dagger.internal.Factory<Logger> {
  private final ApplicationModule module;

  private final Provider<Logger> loggerProvider;

  public ChildLoggerFactory(ApplicationModule module, Provider<Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public Logger get() {
    // The upstream Logger is requested from its provider on every call and then passed to the
    // module unchanged.
    return provideChildLogger(module, loggerProvider.get());
  }

  public static ChildLoggerFactory create(ApplicationModule module,
      Provider<Logger> loggerProvider) {
    return new ChildLoggerFactory(module, loggerProvider);
  }

  public static Logger provideChildLogger(ApplicationModule module, Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(module.provideAssaAbloyArchivarius(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
