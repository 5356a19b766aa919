/*
 * Supplies a DigitalKeyOpenDoorCommand to a Dagger graph by delegating to
 * CommandModule.provideKeyCommandAlt. The graph calls get, which resolves the KeyRepo and Logger
 * providers and passes their results, with the stored module, to the static method, and that
 * method rejects a null result.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;

public final class KeyCommandAltProvider implements dagger.internal.Factory {
  /**
   * The module whose provideKeyCommandAlt method builds the command; it is set once in the
   * constructor and not null-checked here.
   */
  private CommandModule module;

  private javax.inject.Provider<KeyRepo> keyRepoProvider;

  private javax.inject.Provider<Logger> loggerProvider;

  public KeyCommandAltProvider(CommandModule module, javax.inject.Provider<KeyRepo> keyRepoProvider,
      javax.inject.Provider<Logger> loggerProvider) {
    this.module = module;
    this.keyRepoProvider = keyRepoProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  /**
   * Same inputs and result type as KeyCommandProvider, but built through provideKeyCommandAlt, so
   * the two bindings can be configured apart.
   */
  public DigitalKeyOpenDoorCommand provide() {
    // No instance is cached: each call asks the module again, so whether callers share one command
    // depends on the module and the providers.
    return provideKeyCommandAlt(module, keyRepoProvider.get(), loggerProvider.get());
  }

  /**
   * Null from the module throws NullPointerException.
   */
  public static DigitalKeyOpenDoorCommand provideKeyCommandAlt(CommandModule instance,
      KeyRepo keyRepo, Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideKeyCommandAlt(keyRepo, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
