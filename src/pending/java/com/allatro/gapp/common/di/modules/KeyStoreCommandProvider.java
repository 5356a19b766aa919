/*
 * Delivers a DigitalKeyOpenDoorCommand for Dagger through CommandModule.provideKeyStoreCommand.
 * Its fields hold the module and two providers. get delegates to provide, which pulls a KeyRepo
 * and a Logger and passes them to the static method, and that method checks the result for null
 * before returning it.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;

public final class KeyStoreCommandProvider implements dagger.internal.Factory {
  private CommandModule module;

  private javax.inject.Provider<KeyRepo> keyRepoProvider;

  private javax.inject.Provider<Logger> loggerProvider;

  public KeyStoreCommandProvider(CommandModule module,
      javax.inject.Provider<KeyRepo> keyRepoProvider,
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
   * Third binding with KeyRepo and Logger inputs yielding DigitalKeyOpenDoorCommand, this one
   * through provideKeyStoreCommand.
   */
  public DigitalKeyOpenDoorCommand provide() {
    return provideKeyStoreCommand(module, keyRepoProvider.get(), loggerProvider.get());
  }

  /**
   * Null from the module throws NullPointerException.
   */
  public static DigitalKeyOpenDoorCommand provideKeyStoreCommand(CommandModule instance,
      KeyRepo keyRepo, Logger logger) {
    // The message string is what the NullPointerException carries, naming the @Provides contract
    // that the module broke.
    return dagger.internal.Preconditions.checkNotNull(instance.provideKeyStoreCommand(keyRepo, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
