/*
 * Static setters that give a SubmitServiceActivity its presenter, analytics and behavior config by
 * plain field writes.
 */
package com.allatro.gapp.ui.services.submit;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.BehaviorConfig;

public final class SubmitServiceInjector {

    /**
     * The setters are independent of one another, and any field left unset keeps whatever value it
     * already held.
     */
    public static void injectPresenter(SubmitServiceActivity target, SubmitServicePresenter presenterImpl) {
        target.presenter = presenterImpl;
    }

    public static void injectAnalytics(SubmitServiceActivity target, Analytics analytics) {
        target.analytics = analytics;
    }

    public static void injectConfig(SubmitServiceActivity target, BehaviorConfig behaviorConfig) {
        target.behaviorConfig = behaviorConfig;
    }
}
