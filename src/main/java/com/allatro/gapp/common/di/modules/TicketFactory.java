/*
 * Wraps ApiModule.provideTicketApi as a TicketService binding whose single input is the
 * KcsTicketClient resolved from ticketSourceProvider.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.api.v1.ticket.TicketService;
import com.allatro.gapp.common.api.KcsTicketClient;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds TicketService on top of a KcsTicketClient. Every get() resolves the client first and then
 * calls provideTicketApi.
 */
public final class TicketFactory implements Factory<TicketService> {
  private final ApiModule module;

  private final Provider<KcsTicketClient> ticketSourceProvider;

  public TicketFactory(ApiModule module, Provider<KcsTicketClient> ticketSourceProvider) {
    this.module = module;
    this.ticketSourceProvider = ticketSourceProvider;
  }

  @Override public TicketService get() {
    // The client is fetched on each call, and no TicketService is reused between calls.
    return provideTicket(module, ticketSourceProvider.get());
  }

  public static TicketFactory create(ApiModule module,
      Provider<KcsTicketClient> ticketSourceProvider) {
    return new TicketFactory(module, ticketSourceProvider);
  }

  public static TicketService provideTicket(ApiModule instance,
      KcsTicketClient ticketSource) {
    // Throws NullPointerException with this message if provideTicketApi returns null.
    return checkNotNull(instance.provideTicketApi(ticketSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
