/*
 * Wraps BleLockConnection.cancelConnection in a Runnable, so the cancel can be handed to an
 * executor or scheduler and run later.
 */
package com.ixvobex.smartphone_key.ble;

final class CancelConnectionRunnable implements Runnable {

	private final BleLockConnection session;

	private CancelConnectionRunnable(final BleLockConnection session) {
		this.session = session;
	}

	public static Runnable create(final BleLockConnection connection) {
		return new CancelConnectionRunnable(connection);
	}

	@Override
	public void run() {
		session.cancelConnection();
	}
}
