/*
 * Runnable that enables notifications on its GattClient. It is scheduled 110 ms after both
 * required characteristics have been found.
 */
package com.ixvobex.smartphone_key.ble;

final class EnableNotificationTask implements Runnable {

    private final GattClient owner;

    private EnableNotificationTask(GattClient owner) {
        this.owner = owner;
    }

    public static Runnable create(GattClient owner) {
        return new EnableNotificationTask(owner);
    }

    @Override
    public void run() {
        owner.enableNotifications();
    }
}
