/*
 * Wraps BleLockConnection.retryConnection in a Runnable, so a retry can be scheduled and run after
 * a delay.
 */
package com.ixvobex.smartphone_key.ble;

final class RetryConnectionRunnable implements Runnable {

	private final BleLockConnection session;

	private RetryConnectionRunnable(BleLockConnection session) {
		this.session = session;
	}

	public static Runnable create(final BleLockConnection connection) {
		return new RetryConnectionRunnable(connection);
	}

	@Override
	public void run() {
		session.retryConnection();
	}
}
