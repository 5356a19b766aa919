package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.api.v1.ticket.TicketService;
import com.allatro.gapp.repo.ServiceRequestRepo;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link ServiceRequestRepo}
 */
public final class TicketRepositoryFactory implements b.a.b_2 {
  private final AppModule module;
  private final a_2<TicketService> ticketApiProvider;

  public TicketRepositoryFactory(
      AppModule module,
      a_2<TicketService> ticketApiProvider) {
    this.module = module;
    this.ticketApiProvider = ticketApiProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public ServiceRequestRepo get() {
    // Requests a TicketService from ticketApiProvider on every call and builds a
    // ServiceRequestRepo from it.
    return provideTicketRepository(module, ticketApiProvider.b());
  }

  public static TicketRepositoryFactory create(
      AppModule module,
      a_2<TicketService> ticketApiProvider) {
    return new TicketRepositoryFactory(module, ticketApiProvider);
  }

  /**
   * Use this when a TicketService is already in hand. The module's result is passed to d_2.a with
   * the null message.
   */
  public static ServiceRequestRepo provideTicketRepository(
      AppModule module,
      TicketService ticketApi) {
    return d_2.a(
        module.provideTicketRepository(ticketApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
