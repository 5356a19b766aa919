/*
 * Gives a DiningLoadingActivity its ReservationsRepo by writing the reservationRepo field
 * directly.
 */
package com.allatro.gapp.ui.dining;

import com.allatro.gapp.repo.ReservationsRepo;

public final class DiningLoadingActivityInjector {
  public static void injectRepository(DiningLoadingActivity instance, ReservationsRepo repo) {
    instance.reservationRepo = repo;
  }
}
