/*
 * Fills a ServiceRequestDetailsActivity's presenter and behavior config through plain field
 * writes, so the fields must be reachable from this package.
 */
package com.allatro.gapp.ui.services.details;

import com.allatro.gapp.common.config.BehaviorConfig;

public final class ServiceRequestDetailsInjector {

    public static void injectPresenter(ServiceRequestDetailsActivity target, ServiceRequestDetailsPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }

    public static void injectConfig(ServiceRequestDetailsActivity target, BehaviorConfig behaviorConfig) {
        target.behaviorConfig = behaviorConfig;
    }
}
