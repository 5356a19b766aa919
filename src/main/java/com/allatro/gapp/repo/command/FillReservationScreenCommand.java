/*
 * Supplies the reservations screen's view model as an rx Observable from a single call with no
 * arguments.
 */
package com.allatro.gapp.repo.command;

import com.allatro.gapp.ui.reservation.home.ReservationFragmentViewModel;

import rx.Observable;

public interface FillReservationScreenCommand {
    Observable<ReservationFragmentViewModel> getReservationsScreenModel();
}
