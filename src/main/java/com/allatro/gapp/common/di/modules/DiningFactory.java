/*
 * Assembles a DiningDataObserver from four bound values: a DiningDataProvider, a String, a
 * ReservationsRepo and a UserRepo. get() resolves all four and hands them to the static
 * provideDining, which forwards them unchanged to module.provideDiningDataObserver and rejects a
 * null result. Callers that already hold the four values can call provideDining without a factory
 * instance.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.dining.DiningDataObserver;
import com.allatro.gapp.common.dining.DiningDataProvider;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.UserRepo;

import javax.inject.Provider;

public final class DiningFactory implements dagger.internal.Factory<DiningDataObserver> {
  private final ApplicationModule module;

  private final Provider<DiningDataProvider> diningConfigProvider;

  private final Provider<String> nameProvider;

  /**
   * Supplies the ReservationsRepo passed as the module's third argument.
   */
  private final Provider<ReservationsRepo> roomRepoProvider;

  private final Provider<UserRepo> guestRepoProvider;

  public DiningFactory(ApplicationModule module,
      Provider<DiningDataProvider> diningConfigProvider, Provider<String> nameProvider,
      Provider<ReservationsRepo> roomRepoProvider, Provider<UserRepo> guestRepoProvider) {
    this.module = module;
    this.diningConfigProvider = diningConfigProvider;
    this.nameProvider = nameProvider;
    this.roomRepoProvider = roomRepoProvider;
    this.guestRepoProvider = guestRepoProvider;
  }

  @Override
  public DiningDataObserver get() {
    // Left-to-right evaluation fixes the order: config, String, reservations, user. An exception
    // from one provider stops the later ones from being asked.
    return provideDining(module, diningConfigProvider.get(), nameProvider.get(), roomRepoProvider.get(), guestRepoProvider.get());
  }

  public static DiningFactory create(ApplicationModule module,
      Provider<DiningDataProvider> diningConfigProvider, Provider<String> nameProvider,
      Provider<ReservationsRepo> roomRepoProvider, Provider<UserRepo> guestRepoProvider) {
    return new DiningFactory(module, diningConfigProvider, nameProvider, roomRepoProvider, guestRepoProvider);
  }

  public static DiningDataObserver provideDining(ApplicationModule module,
      DiningDataProvider diningDataProvider, String name, ReservationsRepo roomRepo,
      UserRepo guestRepo) {
    // Only the result is checked here. The four arguments reach the module exactly as their
    // providers returned them.
    return dagger.internal.Preconditions.checkNotNull(module.provideDiningDataObserver(diningDataProvider, name, roomRepo, guestRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
