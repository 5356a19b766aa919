/*
 * Runnable that closes the GATT connection of its BleLockConnection. forceDisconnect schedules it
 * 200 ms after a teardown starts.
 */
package com.ixvobex.smartphone_key.ble;

final class DisconnectTask implements Runnable {

    private final BleLockConnection owner;

    private DisconnectTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new DisconnectTask(owner);
    }

    @Override
    public void run() {
        owner.disconnectGatt();
    }
}
