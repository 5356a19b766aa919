/*
 * Wraps an upstream Logger. get() resolves it from loggerProvider and passes it through the static
 * provideTaggedLogger to one of the module's logger methods, then returns whatever Logger that
 * method gives back.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;

import javax.inject.Provider;

public final class TaggedLoggerFactory implements dagger.internal.Factory<Logger> {
  private final ApplicationModule module;

  private final Provider<Logger> loggerProvider;

  public TaggedLoggerFactory(ApplicationModule module, Provider<Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public Logger get() {
    return provideTaggedLogger(module, loggerProvider.get());
  }

  public static TaggedLoggerFactory create(ApplicationModule module,
      Provider<Logger> loggerProvider) {
    return new TaggedLoggerFactory(module, loggerProvider);
  }

  public static Logger provideTaggedLogger(ApplicationModule module, Logger logger) {
    // A null Logger throws NullPointerException with this message. The upstream Logger itself is
    // not checked here.
    return dagger.internal.Preconditions.checkNotNull(module.provideIxvobexArchivarius(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
