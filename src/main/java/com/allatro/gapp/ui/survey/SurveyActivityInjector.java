package com.allatro.gapp.ui.survey;

import com.allatro.gapp.repo.RateYourStayRepo;
import com.allatro.gapp.repo.ReservationsRepo;

public final class SurveyActivityInjector {

    public static void injectRepository(SurveyActivity target, RateYourStayRepo rateYourStayRepo) {
        target.rateYourStayRepo = rateYourStayRepo;
    }

    /**
     * Sets the reservations repository, while the rate-your-stay repository is set by
     * injectRepository.
     */
    public static void injectSurveyRepository(SurveyActivity target, ReservationsRepo reservationRepo) {
        target.reservationRepo = reservationRepo;
    }
}
