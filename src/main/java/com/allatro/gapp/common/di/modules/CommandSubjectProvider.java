package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.command.EmailFolioCommand;

public final class CommandSubjectProvider implements dagger.internal.Factory {
  private final CommandModule module;

  @Override
  public Object get() {
    return provide();
  }

  public CommandSubjectProvider(CommandModule module) {
    this.module = module;
  }

  /**
   * The com.jakewharton.rxrelay.PublishRelay value returned here has the same type as the input TicketCommandProvider
   * takes; each call asks the module again.
   */
  public com.jakewharton.rxrelay.PublishRelay<EmailFolioCommand.EmailFolioError> provide() {
    return provideCommandSubject(module);
  }

  public static CommandSubjectProvider create(CommandModule module) {
    return new CommandSubjectProvider(module);
  }

  public static com.jakewharton.rxrelay.PublishRelay<EmailFolioCommand.EmailFolioError> provideCommandSubject(CommandModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.folioErrorRelay(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
