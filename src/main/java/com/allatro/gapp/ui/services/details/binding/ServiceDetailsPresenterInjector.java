/*
 * Writes an EditServiceRequestPresenter and a behavior config into a ServiceDetailsPresenter, so
 * one presenter is given another by direct field assignment.
 */
package com.allatro.gapp.ui.services.details.binding;

import com.allatro.gapp.common.config.BehaviorConfig;

public final class ServiceDetailsPresenterInjector {
    public static void injectPresenter(ServiceDetailsPresenter target, EditServiceRequestPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }

    public static void injectConfig(ServiceDetailsPresenter target, BehaviorConfig behaviorConfig) {
        target.behaviorConfig = behaviorConfig;
    }
}
