/*
 * Runnable that writes the key chunk at the current keyIndex. sendKey schedules it 100 ms after
 * building the chunks.
 */
package com.ixvobex.smartphone_key.ble;

final class ResendTask implements Runnable {

    private final BleLockConnection owner;

    private ResendTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new ResendTask(owner);
    }

    @Override
    public void run() {
        owner.resendPacket();
    }
}
