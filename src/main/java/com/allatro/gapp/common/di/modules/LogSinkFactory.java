/*
 * Supplies the ArchivariusLogWriter that module.provideArchivariusLogWriter builds from the bound
 * Context. LoggerProviderFactory takes this same type as its only dependency. The factory keeps no
 * writer, so each get() asks the module again.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

import com.allatro.android.logger.ArchivariusLogWriter;

import javax.inject.Provider;

public final class LogSinkFactory implements dagger.internal.Factory<ArchivariusLogWriter> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public LogSinkFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ArchivariusLogWriter get() {
    return provideLogSink(module, contextProvider.get());
  }

  public static LogSinkFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new LogSinkFactory(module, contextProvider);
  }

  public static ArchivariusLogWriter provideLogSink(ApplicationModule module, Context context) {
    // A null writer throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideArchivariusLogWriter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
