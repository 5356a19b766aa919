/*
 * Writes a rate-your-stay repository and a reservations repository into a SurveyActivity's fields,
 * one static setter for each, with no null checks.
 */
package com.allatro.gapp.ui.survey;

import com.allatro.gapp.repo.RateYourStayRepo;
import com.allatro.gapp.repo.ReservationsRepo;

public final class SurveyActivityInjector {

    public static void injectRateYourStayRepo(SurveyActivity target, RateYourStayRepo rateYourStayRepo) {
        target.rateYourStayRepo = rateYourStayRepo;
    }

    public static void injectReservationsRepo(SurveyActivity target, ReservationsRepo reservationRepo) {
        target.reservationRepo = reservationRepo;
    }
}
