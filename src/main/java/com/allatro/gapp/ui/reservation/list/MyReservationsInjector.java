/*
 * Writes a presenter and a reservations repository straight into a MyReservationsFragment's
 * fields; a null value is stored as given.
 */
package com.allatro.gapp.ui.reservation.list;

import com.allatro.gapp.repo.ReservationsRepo;

public final class MyReservationsInjector {
    public static void injectPresenter(MyReservationsFragment target, MyReservationsPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }

    public static void injectRepository(MyReservationsFragment target, ReservationsRepo reservationRepo) {
        target.reservationRepo = reservationRepo;
    }
}
