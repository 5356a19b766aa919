/*
 * Writes a font helper and a presenter into a ServicesFragment's fields; a null target throws
 * NullPointerException.
 */
package com.allatro.gapp.ui.services.list;

import com.allatro.gapp.ui.customviews.AllatroFont;

public final class ServiceListInjector {
    public static void injectAllatroFont(ServicesFragment target, AllatroFont allatroFont) {
        target.allatroFont = allatroFont;
    }

    public static void injectPresenter(ServicesFragment target, ServicesPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }
}
