/*
 * Supplies a FillReservationScreenCommand by taking the reservations, user and brand pack repos
 * from their providers and handing them, in that order, to
 * CommandModule.provideFillReservationScreenCommand. get() and provide() share one path through
 * the static provideDeviceCommand, which adds the non-null check.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.BrandPackRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.command.FillReservationScreenCommand;

public final class DeviceCommandProvider implements dagger.internal.Factory {
  private CommandModule module;

  private javax.inject.Provider<ReservationsRepo> reservationsRepoProvider;

  private javax.inject.Provider<UserRepo> userRepoProvider;

  private javax.inject.Provider<BrandPackRepo> brandPackRepoProvider;

  @Override
  public Object get() {
    return provide();
  }

  public FillReservationScreenCommand provide() {
    return provideDeviceCommand(module, reservationsRepoProvider.get(), userRepoProvider.get(), brandPackRepoProvider.get());
  }

  /**
   * Callers that already hold the repos can use this static method without a factory instance; a
   * null command throws NullPointerException.
   */
  public static FillReservationScreenCommand provideDeviceCommand(CommandModule instance,
      ReservationsRepo reservationsRepo, UserRepo userRepo, BrandPackRepo brandPackRepo) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideFillReservationScreenCommand(reservationsRepo, userRepo, brandPackRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
