package com.allatro.plugins.helper;

import com.allatro.api.v1.ApiService;
import com.allatro.gapp.GuestApplication;
import com.allatro.gapp.repo.ReservationsRepo;

import org.apache.cordova.CordovaPlugin;

/**
 * Cordova plugin of the hotel pages ("ApiEndpointProvider" in res/xml/config.xml). The app injects
 * the guest API and the reservations repository into it (ApiEndpointProviderHelper) when Cordova
 * starts it.
 */
public class ApiEndpointProvider extends CordovaPlugin {
    ApiService endpoint;
    ReservationsRepo repository;

    @Override
    protected void pluginInitialize() {
        GuestApplication.Companion.componentOf(cordova.getActivity()).cordovaComponent().injectApiEndpointProvider(this);
    }
}
