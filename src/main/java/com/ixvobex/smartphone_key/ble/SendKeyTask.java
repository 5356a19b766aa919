/*
 * Runnable that makes its BleLockConnection write a fresh handshake. It is scheduled 20 ms after
 * the version reply's CRC checks out.
 */
package com.ixvobex.smartphone_key.ble;

final class SendKeyTask implements Runnable {

    private final BleLockConnection owner;

    private SendKeyTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new SendKeyTask(owner);
    }

    @Override
    public void run() {
        owner.sendNextChunk();
    }
}
