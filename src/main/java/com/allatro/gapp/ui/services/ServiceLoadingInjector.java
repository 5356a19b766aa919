/*
 * Assigns a ServiceLoadingActivity's presenter field directly, with no null check.
 */
package com.allatro.gapp.ui.services;

public final class ServiceLoadingInjector {
    public static void injectPresenter(ServiceLoadingActivity target, ServiceLoadingPresenter presenterImpl){
        target.presenter = presenterImpl;
    }
}
