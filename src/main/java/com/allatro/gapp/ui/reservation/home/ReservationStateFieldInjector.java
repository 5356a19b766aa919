package com.allatro.gapp.ui.reservation.home;

import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.ui.customviews.AllatroFont;

/**
 * Four independent field writes with no checks. Match them by parameter type:
 * setReservationSettings fills environmentConfig, and setReservationView fills appFont.
 */
public final class ReservationStateFieldInjector {

    public static void setReservationState(ReservationFragment target, ReservationFragmentPresenter presenter){
        target.presenter = presenter;
    }

    public static void setReservationView(ReservationFragment target, AllatroFont allatroFont){
        target.allatroFont = allatroFont;
    }

    public static void setReservationConfig(ReservationFragment target, BehaviorConfig behaviorConfig){
        target.behaviorConfig = behaviorConfig;
    }

    public static void setReservationSettings(ReservationFragment target, EnvironmentConfig config){
        target.environmentConfig = config;
    }

}
