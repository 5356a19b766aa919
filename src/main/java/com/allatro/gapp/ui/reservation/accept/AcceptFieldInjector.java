/*
 * Gives an invitation fragment its presenter and behavior config via two independent static
 * setters, each a bare field write with no checks.
 */
package com.allatro.gapp.ui.reservation.accept;

import com.allatro.gapp.common.config.BehaviorConfig;

public final class AcceptFieldInjector {

    public static void setPresenter(AcceptInvitationFragment target, AcceptInvitationPresenter presenter){
        target.presenter = presenter;
    }

    public static void setAcceptConfig(AcceptInvitationFragment target, BehaviorConfig behaviorConfig){
        target.behaviorConfig = behaviorConfig;
    }

}
