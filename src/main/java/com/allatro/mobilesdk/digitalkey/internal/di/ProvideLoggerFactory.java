/*
 * Wraps a LogWriter from logWriterProvider into a Logger through AppModule.provideLogger. This
 * Logger type is what ProvideCryptoEngineFactory, ProvideRequestHandlerFactory and
 * ProvideRxSdkFactory take through their loggerProvider fields.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.android.logger.LogWriter;
import com.allatro.android.logger.Logger;
import javax.inject.Provider;

public final class ProvideLoggerFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<LogWriter> logWriterProvider;

  @Override
  public Object get() {
    return (provideLogger());
  }

  public ProvideLoggerFactory(AppModule module, Provider<LogWriter> logWriterProvider) {
    assert module != null;
    this.module = module;
    assert logWriterProvider != null;
    this.logWriterProvider = logWriterProvider;
  }

  /**
   * The LogWriter is pulled on each call. A null Logger from the module throws
   * NullPointerException.
   */
  public Logger provideLogger() {
    return dagger.internal.Preconditions.checkNotNull(module.provideLogger(logWriterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<Logger> create(AppModule module, Provider<LogWriter> logWriterProvider) {
    return new ProvideLoggerFactory(module, logWriterProvider);
  }
}
