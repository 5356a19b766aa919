/*
 * Runnable that starts GATT service discovery on its GattClient. It is scheduled 100 ms after the
 * connection reports connected.
 */
package com.ixvobex.smartphone_key.ble;

final class DiscoverServicesTask implements Runnable {

    private final GattClient owner;

    private DiscoverServicesTask(GattClient owner) {
        this.owner = owner;
    }

    public static Runnable create(GattClient owner) {
        return new DiscoverServicesTask(owner);
    }

    @Override
    public void run() {
        owner.discoverServices();
    }
}
