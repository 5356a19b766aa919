package com.ixvobex.smartphone_key.ble;

/**
 * Timer task that reports services that were not discovered in time when it fires.
 */
final class DiscoverServicesTimeoutTask implements Runnable {
    private final BleLockConnection owner;

    private DiscoverServicesTimeoutTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new DiscoverServicesTimeoutTask(owner);
    }

    @Override
    public void run() {
        owner.onDiscoverServicesError();
    }
}
