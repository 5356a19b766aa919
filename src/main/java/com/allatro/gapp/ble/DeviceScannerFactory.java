/*
 * Dagger factory that builds a new BleObservables from the application supplied by the provider
 * each time get is called.
 */
package com.allatro.gapp.ble;

import com.allatro.gapp.GuestApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceScannerFactory implements Factory {
    private final Provider<GuestApplication> applicationProvider;

    @Override
    public Object get() {
        return createScanner();
    }

    public DeviceScannerFactory(Provider<GuestApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    /**
     * Fetches the application at call time, not at construction, so the provider is read once per
     * scanner.
     */
    public BleObservables createScanner() {
        return new BleObservables(applicationProvider.get());
    }

    public static DeviceScannerFactory create(Provider<GuestApplication> applicationProvider) {
        return new DeviceScannerFactory(applicationProvider);
    }
}
