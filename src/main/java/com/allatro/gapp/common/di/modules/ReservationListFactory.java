/*
 * Supplies a MyReservationsPresenter. get() resolves the ReservationsRepo, UserRepo,
 * ReservationChangedCommand, IntercomEvent subject, KeyRepo and BehaviorConfig from their
 * providers and passes them through provideReservationList to the module's
 * provideMyReservationsPresenter.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.command.ReservationChangedCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.reservation.list.MyReservationsPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReservationListFactory implements Factory<MyReservationsPresenter> {
    private PresenterModule module;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<UserRepo> userRepoProvider;
    /**
     * The same ReservationChangedCommand type is also handed to the presenter built by
     * AcceptReservationFactory; whether they share an instance depends on its provider.
     */
    private Provider<ReservationChangedCommand> commandProvider;
    /**
     * HomeFactory, HomeScreenFactory and ReservationBookingFactory use the same
     * rx.subjects.Subject<IntercomEvent, IntercomEvent> type.
     */
    private Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> eventBusProvider;
    private Provider<KeyRepo> keyProvider;
    private Provider<BehaviorConfig> configProvider;

    /**
     * Providers are queried in argument order on each call; nothing is cached in the factory.
     */
    @Override
    public MyReservationsPresenter get() {
        return provideReservationList(module, queryProvider.get(), userRepoProvider.get(), commandProvider.get(), eventBusProvider.get(), keyProvider.get(), configProvider.get());
    }

    public static MyReservationsPresenter provideReservationList(PresenterModule module, ReservationsRepo reservationsRepo, UserRepo userRepo, ReservationChangedCommand reservationChangedCommand, rx.subjects.Subject<IntercomEvent, IntercomEvent> eventBus, KeyRepo keyRepo, BehaviorConfig config) {
        // A null result from the module is turned into a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideMyReservationsPresenter(reservationsRepo, userRepo, reservationChangedCommand, eventBus, keyRepo, config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
