package com.ixvobex.smartphone_key.ble;

/**
 * Timer task that reports notifications that were not enabled in time when it fires.
 */
final class NotificationTimeoutTask implements Runnable {
    private final BleLockConnection owner;

    private NotificationTimeoutTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new NotificationTimeoutTask(owner);
    }

    @Override
    public void run() {
        owner.onNotificationTimeout();
    }
}
