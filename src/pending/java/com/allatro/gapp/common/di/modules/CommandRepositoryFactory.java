package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.gapp.repo.command.PermissionAskRepo;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link PermissionAskRepo}
 */
public final class CommandRepositoryFactory implements b.a.b_2 {
  private final AppModule module;

  public CommandRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object b() {
    return get();
  }

  public PermissionAskRepo get() {
    return provideCommandRepository(module);
  }

  public static CommandRepositoryFactory create(AppModule module) {
    return new CommandRepositoryFactory(module);
  }

  /**
   * The module is the only input. Every call runs module.provideCommandRepository again and hands
   * its result to d_2.a with the null message.
   */
  public static PermissionAskRepo provideCommandRepository(AppModule module) {
    return d_2.a(
        module.provideCommandRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
