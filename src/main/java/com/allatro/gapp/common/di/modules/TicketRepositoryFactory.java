/*
 * Supplies a ServiceRequestRepo built by AppModule.provideTicketRepository from a TicketService.
 * get() reads the TicketService from its provider and hands it to the static
 * provideTicketRepository, which passes on the module's result only when it is not null and
 * otherwise throws. Nothing is cached, so each get() repeats the read and the module call.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.api.v1.ticket.TicketService;
import com.allatro.gapp.repo.ServiceRequestRepo;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link ServiceRequestRepo}
 */
public final class TicketRepositoryFactory implements dagger.internal.Factory {
  private final AppModule module;
  private final Provider<TicketService> ticketApiProvider;

  public TicketRepositoryFactory(
      AppModule module,
      Provider<TicketService> ticketApiProvider) {
    this.module = module;
    this.ticketApiProvider = ticketApiProvider;
  }

  public ServiceRequestRepo get() {
    return provideTicketRepository(module, ticketApiProvider.get());
  }

  public static TicketRepositoryFactory create(
      AppModule module,
      Provider<TicketService> ticketApiProvider) {
    return new TicketRepositoryFactory(module, ticketApiProvider);
  }

  /**
   * Works without providers, given a resolved TicketService; a null from the module becomes a
   * NullPointerException with the message below.
   */
  public static ServiceRequestRepo provideTicketRepository(
      AppModule module,
      TicketService ticketApi) {
    return Preconditions.checkNotNull(
        module.provideTicketRepository(ticketApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
