/*
 * Supplies the GlobalLogContextContainer that module.provideGuestAppLogWriter makes from an
 * ArchivariusLogWriter, the type LogSinkFactory produces. By type, the chain runs from Context to
 * ArchivariusLogWriter to this container. Each step is a separate factory that resolves its input
 * on every get().
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.ArchivariusLogWriter;
import com.allatro.android.logger.GlobalLogContextContainer;

import javax.inject.Provider;

public final class LoggerProviderFactory implements dagger.internal.Factory<GlobalLogContextContainer> {
  private final ApplicationModule module;

  private final Provider<ArchivariusLogWriter> logSinkProvider;

  public LoggerProviderFactory(ApplicationModule module,
      Provider<ArchivariusLogWriter> logSinkProvider) {
    this.module = module;
    this.logSinkProvider = logSinkProvider;
  }

  @Override
  public GlobalLogContextContainer get() {
    return provideGlobalLogContextContainer(module, logSinkProvider.get());
  }

  public static LoggerProviderFactory create(ApplicationModule module,
      Provider<ArchivariusLogWriter> logSinkProvider) {
    return new LoggerProviderFactory(module, logSinkProvider);
  }

  public static GlobalLogContextContainer provideGlobalLogContextContainer(
      ApplicationModule module, ArchivariusLogWriter logSink) {
    // A null container throws NullPointerException with this message. The log writer argument is
    // not checked here.
    return dagger.internal.Preconditions.checkNotNull(module.provideGuestAppLogWriter(logSink), "Cannot return null from a non-@Nullable @Provides method");
  }
}
