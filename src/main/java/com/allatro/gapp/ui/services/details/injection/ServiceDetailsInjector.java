/*
 * Static setters that give a ServiceCommentsScreen its font helper, comments presenter and
 * behavior config by writing its fields directly.
 */
package com.allatro.gapp.ui.services.details.injection;

import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.ui.customviews.AllatroFont;

public final class ServiceDetailsInjector {
    /**
     * Each setter stands alone, so calling them in any order gives the same result, and a repeated
     * call replaces the earlier value.
     */
    public static void injectAllatroFont(ServiceCommentsScreen target, AllatroFont allatroFont) {
        target.allatroFont = allatroFont;
    }

    public static void injectPresenter(ServiceCommentsScreen target, ServiceCommentsPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }

    public static void injectConfig(ServiceCommentsScreen target, BehaviorConfig behaviorConfig) {
        target.behaviorConfig = behaviorConfig;
    }
}
