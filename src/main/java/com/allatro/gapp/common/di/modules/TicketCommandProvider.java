/*
 * Hands out an EmailFolioCommand made by CommandModule.provideEmailFolioCommand. provide() reads
 * both dependencies from their providers and passes them to the static provideTicketCommand. That
 * method makes the module call and turns a null result into a NullPointerException.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.api.v1.ticket.TicketService;
import com.allatro.gapp.repo.command.EmailFolioCommand;

/**
 * Builds EmailFolioCommand from the ticket service and a com.jakewharton.rxrelay.PublishRelay value typed on
 * EmailFolioError.
 */
public final class TicketCommandProvider implements dagger.internal.Factory {
  private final CommandModule module;

  private final javax.inject.Provider<TicketService> ticketServiceProvider;

  /**
   * Supplies the PublishRelay of EmailFolioError, passed second to the module.
   */
  private final javax.inject.Provider<com.jakewharton.rxrelay.PublishRelay<EmailFolioCommand.EmailFolioError>> emailFolioSubjectProvider;

  @Override
  public Object get() {
    return provide();
  }

  /**
   * Keeps the three references; no provider is read until provide() runs.
   */
  public TicketCommandProvider(CommandModule module,
      javax.inject.Provider<TicketService> ticketServiceProvider,
      javax.inject.Provider<com.jakewharton.rxrelay.PublishRelay<EmailFolioCommand.EmailFolioError>> emailFolioSubjectProvider) {
    this.module = module;
    this.ticketServiceProvider = ticketServiceProvider;
    this.emailFolioSubjectProvider = emailFolioSubjectProvider;
  }

  public EmailFolioCommand provide() {
    // The ticket service is fetched before the com.jakewharton.rxrelay.PublishRelay value; both are asked for again on
    // every call.
    return provideTicketCommand(module, ticketServiceProvider.get(), emailFolioSubjectProvider.get());
  }

  /**
   * Static alias of the constructor taking the same three arguments.
   */
  public static TicketCommandProvider create(CommandModule module,
      javax.inject.Provider<TicketService> ticketServiceProvider,
      javax.inject.Provider<com.jakewharton.rxrelay.PublishRelay<EmailFolioCommand.EmailFolioError>> emailFolioSubjectProvider) {
    return new TicketCommandProvider(module, ticketServiceProvider, emailFolioSubjectProvider);
  }

  /**
   * Usable without a factory instance; both arguments are passed on unchanged and in the same
   * order.
   */
  public static EmailFolioCommand provideTicketCommand(CommandModule instance,
      TicketService ticketService, com.jakewharton.rxrelay.PublishRelay<EmailFolioCommand.EmailFolioError> emailFolioSubject) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideEmailFolioCommand(ticketService, emailFolioSubject), "Cannot return null from a non-@Nullable @Provides method");
  }
}
