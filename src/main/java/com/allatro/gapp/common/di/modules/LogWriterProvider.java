/*
 * Turns an ArchivariusLogWriter into the LogWriter the graph injects. provide() takes the
 * ArchivariusLogWriter from its provider and passes it through the static provideLogWriter to
 * ApplicationModule.provideLogWriter, rejecting null. get() only forwards to provide(), and
 * create() builds an instance holding the same two references.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.ArchivariusLogWriter;
import com.allatro.android.logger.LogWriter;

public final class LogWriterProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  private final javax.inject.Provider<ArchivariusLogWriter> archivariusLogWriterProvider;

  @Override
  public Object get() {
    return provide();
  }

  public LogWriterProvider(ApplicationModule module,
      javax.inject.Provider<ArchivariusLogWriter> archivariusLogWriterProvider) {
    this.module = module;
    this.archivariusLogWriterProvider = archivariusLogWriterProvider;
  }

  public LogWriter provide() {
    return provideLogWriter(module, archivariusLogWriterProvider.get());
  }

  public static LogWriterProvider create(ApplicationModule module,
      javax.inject.Provider<ArchivariusLogWriter> archivariusLogWriterProvider) {
    return new LogWriterProvider(module, archivariusLogWriterProvider);
  }

  /**
   * Static, so it can be called without a factory instance; the argument is forwarded unchanged
   * and the module alone decides which LogWriter is returned.
   */
  public static LogWriter provideLogWriter(ApplicationModule instance,
      ArchivariusLogWriter archivariusLogWriter) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideLogWriter(archivariusLogWriter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
