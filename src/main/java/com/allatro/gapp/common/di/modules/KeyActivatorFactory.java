/*
 * Wires the key activation manager. get() resolves a KeyRepo, an ActivationStore, a
 * WorkManagerWrapper and a Logger, then passes them in that order through the static
 * provideKeyActivator to module.provideKeyActivationManager. ActivationStore is the type
 * ActivationKeyFactory produces from a RealmProvider. Nothing is cached, so each get() repeats the
 * whole resolution.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.common.keys.activation.KeyActivationManger;
import com.allatro.gapp.common.keys.activation.ActivationStore;
import com.allatro.gapp.common.keys.activation.WorkManagerWrapper;
import com.allatro.gapp.repo.key.KeyRepo;

import javax.inject.Provider;

/**
 * Supplies KeyActivationManger from the key repo, the activation store, the work-manager wrapper and a
 * logger. Each must be bound for get() to succeed.
 */
public final class KeyActivatorFactory implements dagger.internal.Factory<KeyActivationManger> {
  private final ApplicationModule module;

  private final Provider<KeyRepo> keyRepoProvider;

  /**
   * Supplies the ActivationStore given as the module's second argument.
   */
  private final Provider<ActivationStore> activationKeyProvider;

  private final Provider<WorkManagerWrapper> workManagerProvider;

  private final Provider<Logger> loggerProvider;

  public KeyActivatorFactory(ApplicationModule module, Provider<KeyRepo> keyRepoProvider,
      Provider<ActivationStore> activationKeyProvider,
      Provider<WorkManagerWrapper> workManagerProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.keyRepoProvider = keyRepoProvider;
    this.activationKeyProvider = activationKeyProvider;
    this.workManagerProvider = workManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public KeyActivationManger get() {
    // Arguments are evaluated left to right. If the key repo provider throws, the store, wrapper
    // and logger providers are never called.
    return provideKeyActivator(module, keyRepoProvider.get(), activationKeyProvider.get(), workManagerProvider.get(), loggerProvider.get());
  }

  public static KeyActivatorFactory create(ApplicationModule module,
      Provider<KeyRepo> keyRepoProvider, Provider<ActivationStore> activationKeyProvider,
      Provider<WorkManagerWrapper> workManagerProvider, Provider<Logger> loggerProvider) {
    return new KeyActivatorFactory(module, keyRepoProvider, activationKeyProvider, workManagerProvider, loggerProvider);
  }

  public static KeyActivationManger provideKeyActivator(ApplicationModule module, KeyRepo keyRepo,
      ActivationStore activationStore, WorkManagerWrapper wrapper, Logger logger) {
    // A null KeyActivationManger throws NullPointerException with this message. The four inputs
    // are passed on without a null check here.
    return dagger.internal.Preconditions.checkNotNull(module.provideKeyActivationManager(keyRepo, activationStore, wrapper, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
