/*
 * Wraps BleLockConnection.resumeConnection in a Runnable, so the resume can be scheduled and run
 * later.
 */
package com.ixvobex.smartphone_key.ble;

final class ResumeConnectionRunnable implements Runnable {

	private final BleLockConnection session;

	private ResumeConnectionRunnable(final BleLockConnection session) {
		this.session = session;
	}

	public static Runnable create(BleLockConnection connection) {
		return new ResumeConnectionRunnable(connection);
	}

	@Override
	public void run() {
		session.resumeConnection();
	}
}
