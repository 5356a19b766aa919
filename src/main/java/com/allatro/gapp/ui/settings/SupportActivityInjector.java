/*
 * Writes the given SupportPresenter into a SupportActivity's presenter field.
 */
package com.allatro.gapp.ui.settings;

public final class SupportActivityInjector {
    public static void injectPresenter(SupportActivity target, SupportPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }
}
