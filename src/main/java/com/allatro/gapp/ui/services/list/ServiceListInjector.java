package com.allatro.gapp.ui.services.list;

import com.allatro.gapp.ui.customviews.AllatroFont;

/**
 * Sets the fragment's font and presenter fields directly, and null is stored unchanged.
 */
public final class ServiceListInjector {
    public static void injectView(ServicesFragment target, AllatroFont AllatroFont) {
        target.allatroFont = AllatroFont;
    }

    public static void injectPresenter(ServicesFragment target, ServicesPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }
}
