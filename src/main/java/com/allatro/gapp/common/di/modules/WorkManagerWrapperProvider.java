/*
 * Supplies a WorkManagerWrapper built by ApplicationModule.provideWorkManagerWrapper from a Logger
 * and an ActivationStore. provide() pulls both from their providers on each call and passes them
 * to the static provideWorkManagerWrapper, which makes the module call and rejects null. get()
 * forwards to provide(), and create() and the constructor only store the three references.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.common.keys.activation.ActivationStore;
import com.allatro.gapp.common.keys.activation.WorkManagerWrapper;

public final class WorkManagerWrapperProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  private final javax.inject.Provider<Logger> loggerProvider;

  private final javax.inject.Provider<ActivationStore> activationStoreProvider;

  @Override
  public Object get() {
    return provide();
  }

  public WorkManagerWrapperProvider(ApplicationModule module,
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<ActivationStore> activationStoreProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.activationStoreProvider = activationStoreProvider;
  }

  public WorkManagerWrapper provide() {
    // The Logger is fetched before the ActivationStore; if either provider throws, the module is
    // never called.
    return provideWorkManagerWrapper(module, loggerProvider.get(), activationStoreProvider.get());
  }

  public static WorkManagerWrapperProvider create(ApplicationModule module,
      javax.inject.Provider<Logger> loggerProvider, javax.inject.Provider<ActivationStore> activationStoreProvider) {
    return new WorkManagerWrapperProvider(module, loggerProvider, activationStoreProvider);
  }

  /**
   * Parameter order follows the module method, and callers may use this directly without a factory
   * instance.
   */
  public static WorkManagerWrapper provideWorkManagerWrapper(ApplicationModule instance,
      Logger logger, ActivationStore activationStore) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideWorkManagerWrapper(logger, activationStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
