/*
 * Supplies a PermissionAskRepo straight from AppModule.provideCommandRepository, which takes no
 * inputs, so the factory keeps only the module and each get() calls it again.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.gapp.repo.command.PermissionAskRepo;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link PermissionAskRepo}
 */
public final class CommandRepositoryFactory implements dagger.internal.Factory {
  private final AppModule module;

  public CommandRepositoryFactory(AppModule module) {
    this.module = module;
  }

  public PermissionAskRepo get() {
    return provideCommandRepository(module);
  }

  public static CommandRepositoryFactory create(AppModule module) {
    return new CommandRepositoryFactory(module);
  }

  /**
   * A null from the module is not passed on: checkNotNull throws a NullPointerException with the
   * message below instead.
   */
  public static PermissionAskRepo provideCommandRepository(AppModule module) {
    return Preconditions.checkNotNull(
        module.provideCommandRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
