package com.allatro.plugins.helper;

import com.allatro.gapp.GuestApplication;
import com.allatro.gapp.repo.ReservationsRepo;

import org.apache.cordova.CordovaPlugin;

/**
 * Cordova plugin of the hotel pages ("Affiliate" in res/xml/config.xml). The app injects the
 * reservations repository into it (AffiliateHelper) when Cordova starts it.
 */
public class Affiliate extends CordovaPlugin {
    ReservationsRepo repository;

    @Override
    protected void pluginInitialize() {
        GuestApplication.Companion.componentOf(cordova.getActivity()).cordovaComponent().injectAffiliate(this);
    }
}
