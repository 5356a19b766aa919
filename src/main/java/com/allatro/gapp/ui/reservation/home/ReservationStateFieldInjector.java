/*
 * Wires a reservation fragment's presenter, font helper and both configuration objects from
 * outside the fragment through static setters; a later call replaces what an earlier one stored.
 */
package com.allatro.gapp.ui.reservation.home;

import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.ui.customviews.AllatroFont;

/**
 * Four independent field writes with no checks.
 */
public final class ReservationStateFieldInjector {

    public static void setPresenter(ReservationFragment target, ReservationFragmentPresenter presenter){
        target.presenter = presenter;
    }

    public static void setAllatroFont(ReservationFragment target, AllatroFont allatroFont){
        target.allatroFont = allatroFont;
    }

    /**
     * The setter's name differs from the field it fills: it stores the behavior config in
     * behaviorConfig.
     */
    public static void setReservationConfig(ReservationFragment target, BehaviorConfig behaviorConfig){
        target.behaviorConfig = behaviorConfig;
    }

    public static void setEnvironmentConfig(ReservationFragment target, EnvironmentConfig environmentConfig){
        target.environmentConfig = environmentConfig;
    }

}
