/*
 * Static helpers that fill a ReservationDetailsFragment's font, presenter and behavior config by
 * writing its fields directly, with no checks.
 */
package com.allatro.gapp.ui.reservation.details;

import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.ui.customviews.AllatroFont;

public final class ReservationDetailsInjector {
    /**
     * Each call overwrites the field; a null target throws NullPointerException.
     */
    public static void injectAllatroFont(ReservationDetailsFragment target, AllatroFont allatroFont) {
        target.allatroFont = allatroFont;
    }

    public static void injectPresenter(ReservationDetailsFragment target, ReservationDetailsPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }

    public static void injectConfig(ReservationDetailsFragment target, BehaviorConfig config) {
        target.behaviorConfig = config;
    }
}
