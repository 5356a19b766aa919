/*
 * Sets an AppAboutActivity's presenter field to the given AboutAppPresenter.
 */
package com.allatro.gapp.ui.settings;

public final class AppAboutInjector {

    public static void injectPresenter(AppAboutActivity target, AboutAppPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }
}
