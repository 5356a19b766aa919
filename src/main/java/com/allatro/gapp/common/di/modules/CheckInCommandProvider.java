/*
 * Produces a CheckInCommand by pulling four dependencies from their providers and passing them,
 * with the CommandModule, to the module's provideCheckInCommand. get() defers to provide(), which
 * fetches each dependency again on every call. create() and the constructor only store references.
 * The static method is the single place where the module is invoked and its result checked for
 * null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.api.v1.ApiService;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.checkin.CheckInCommand;
import com.allatro.gapp.repo.command.checkin.CheckInStatePersister;

/**
 * Wires CheckInCommand from the API service, the reservations repo, a CheckInStatePersister and a logger.
 */
public final class CheckInCommandProvider implements dagger.internal.Factory {
  private final CommandModule module;

  private final javax.inject.Provider<ApiService> allatroServiceProvider;

  private final javax.inject.Provider<ReservationsRepo> reservationsRepoProvider;

  /**
   * Supplies the CheckInStatePersister passed as the third dependency argument to the module.
   */
  private final javax.inject.Provider<CheckInStatePersister> checkInHandlerProvider;

  private final javax.inject.Provider<Logger> loggerProvider;

  @Override
  public Object get() {
    return provide();
  }

  public CheckInCommandProvider(CommandModule module,
      javax.inject.Provider<ApiService> allatroServiceProvider,
      javax.inject.Provider<ReservationsRepo> reservationsRepoProvider,
      javax.inject.Provider<CheckInStatePersister> checkInHandlerProvider, javax.inject.Provider<Logger> loggerProvider) {
    this.module = module;
    this.allatroServiceProvider = allatroServiceProvider;
    this.reservationsRepoProvider = reservationsRepoProvider;
    this.checkInHandlerProvider = checkInHandlerProvider;
    this.loggerProvider = loggerProvider;
  }

  public CheckInCommand provide() {
    // Java evaluates arguments left to right, so the API service, repo, persister and logger
    // providers are queried in that order; if one throws, the later ones are not queried and no
    // command is built.
    return provideCheckInCommand(module, allatroServiceProvider.get(), reservationsRepoProvider.get(), checkInHandlerProvider.get(), loggerProvider.get());
  }

  public static CheckInCommandProvider create(CommandModule module,
      javax.inject.Provider<ApiService> allatroServiceProvider,
      javax.inject.Provider<ReservationsRepo> reservationsRepoProvider,
      javax.inject.Provider<CheckInStatePersister> checkInHandlerProvider, javax.inject.Provider<Logger> loggerProvider) {
    return new CheckInCommandProvider(module, allatroServiceProvider, reservationsRepoProvider, checkInHandlerProvider, loggerProvider);
  }

  public static CheckInCommand provideCheckInCommand(CommandModule instance,
      ApiService service, ReservationsRepo reservationsRepo, CheckInStatePersister checkInHandler,
      Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideCheckInCommand(service, reservationsRepo, checkInHandler, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
