/*
 * Fills four fields of a login activity, each through its own static setter. The setters are
 * independent, so call order does not matter, and none checks its arguments.
 */
package com.allatro.gapp.ui.login;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.common.config.EnvironmentConfig;

public final class LoginActivityInjector {

    public static void setLoginPresenter(LoginActivity target, LoginPresenter loginPresenter){
        target.loginPresenter = loginPresenter;
    }

    /**
     * The environment config lands in a field named appCredentials.
     */
    public static void setLoginConfig(LoginActivity target, EnvironmentConfig appCredentials){
        target.appCredentials = appCredentials;
    }

    public static void setLoginBehaviorConfig(LoginActivity target, BehaviorConfig behaviorConfig){
        target.behaviorConfig = behaviorConfig;
    }

    public static void setAnalytics(LoginActivity target, Analytics analytics){
        target.analytics = analytics;
    }
}
