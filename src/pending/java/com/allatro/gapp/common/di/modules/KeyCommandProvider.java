/*
 * Builds a DigitalKeyOpenDoorCommand on demand for Dagger through CommandModule.provideKeyCommand.
 * The constructor captures the module and two providers. get forwards to provide, which resolves
 * KeyRepo and then Logger and hands both, with the module, to the static method, where a null
 * result fails fast.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;

public final class KeyCommandProvider implements dagger.internal.Factory {
  private CommandModule module;

  /**
   * Held as a Provider rather than a KeyRepo, so the repository is looked up at each get, not when
   * the factory is built.
   */
  private javax.inject.Provider<KeyRepo> keyRepoProvider;

  private javax.inject.Provider<Logger> loggerProvider;

  public KeyCommandProvider(CommandModule module, javax.inject.Provider<KeyRepo> keyRepoProvider,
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
   * Fetches the key repo, then the logger, on each call, and passes both to provideKeyCommand.
   */
  public DigitalKeyOpenDoorCommand provide() {
    return provideKeyCommand(module, keyRepoProvider.get(), loggerProvider.get());
  }

  /**
   * Null from the module throws NullPointerException.
   */
  public static DigitalKeyOpenDoorCommand provideKeyCommand(CommandModule instance,
      KeyRepo keyRepo, Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideKeyCommand(keyRepo, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
