/*
 * Builds the AcceptInvitationPresenter for dependency injection. get() pulls a ReservationsRepo, a
 * ReservationChangedCommand and an Analytics from their providers. It hands them, with the
 * PresenterModule, to the static provideAcceptReservation, which delegates to the module's
 * provideImportReservationPresenter and rejects a null result.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.ReservationChangedCommand;
import com.allatro.gapp.ui.reservation.accept.AcceptInvitationPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AcceptReservationFactory implements Factory<AcceptInvitationPresenter> {
    private PresenterModule module;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<ReservationChangedCommand> commandProvider;
    private Provider<Analytics> sessionProvider;

    @Override
    public AcceptInvitationPresenter get() {
        return provideAcceptReservation(module, queryProvider.get(), commandProvider.get(), sessionProvider.get());
    }

    public static AcceptInvitationPresenter provideAcceptReservation(PresenterModule module, ReservationsRepo reservationsRepo, ReservationChangedCommand reservationChangedCommand, Analytics analytics) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // method returns null, so callers never receive a null presenter.
        return Preconditions.checkNotNull(module.provideImportReservationPresenter(reservationsRepo, reservationChangedCommand, analytics), "Cannot return null from a non-@Nullable @Provides method");
    }
}
