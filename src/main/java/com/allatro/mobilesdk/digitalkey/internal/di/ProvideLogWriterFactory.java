/*
 * Builds a LogWriter by passing the Archivarius from archiveProvider to
 * AppModule.provideLogWriter. ProvideLoggerFactory takes a Provider<LogWriter>, so this factory
 * sits one step before the Logger in the chain.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.android.logger.LogWriter;
import javax.inject.Provider;

public final class ProvideLogWriterFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<com.allatro.android.archivarius.Archivarius> archiveProvider;

  @Override
  public Object get() {
    return (provideLogWriter());
  }

  public ProvideLogWriterFactory(AppModule module, Provider<com.allatro.android.archivarius.Archivarius> archiveProvider) {
    assert module != null;
    this.module = module;
    assert archiveProvider != null;
    this.archiveProvider = archiveProvider;
  }

  /**
   * Asks archiveProvider first, then the module. A null LogWriter throws NullPointerException with
   * the message.
   */
  public LogWriter provideLogWriter() {
    return dagger.internal.Preconditions.checkNotNull(module.provideLogWriter(archiveProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<LogWriter> create(AppModule module, Provider<com.allatro.android.archivarius.Archivarius> archiveProvider) {
    return new ProvideLogWriterFactory(module, archiveProvider);
  }
}
