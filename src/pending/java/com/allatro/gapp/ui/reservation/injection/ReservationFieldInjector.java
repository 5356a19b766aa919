/*
 * The single setter writes only the holder's analytics field, with no checks.
 */
package com.allatro.gapp.ui.reservation.injection;

import com.allatro.gapp.analytics.Analytics;

public final class ReservationFieldInjector {

    public static void setReservationSession(ReservationHolder target, Analytics analytics){
        target.analytics = analytics;
    }

}
