package com.ixvobex.smartphone_key.ble;

/**
 * Timer task that writes the key chunk at the current keyIndex when it fires.
 */
final class NextChunkTask implements Runnable {
    private final BleLockConnection owner;

    private NextChunkTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new NextChunkTask(owner);
    }

    @Override
    public void run() {
        owner.retryPacket();
    }
}
