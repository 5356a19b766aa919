package com.ixvobex.smartphone_key.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runner to run tasks which must wait for some time before they are executed.
 */
public class DelayedTaskRunner {

	private final ScheduledExecutorService executor;
	private ScheduledFuture scheduledTask;

	public DelayedTaskRunner() {
		ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
		pool.setKeepAliveTime(1, TimeUnit.SECONDS);
		pool.allowCoreThreadTimeOut(true);
		executor = pool;
	}

	/**
	 * Cancel the scheduled task
	 */
	public void cancelTask() {
		if (scheduledTask != null) {
			scheduledTask.cancel(true);
			scheduledTask = null;
		}
	}

	/**
	 * Schedule a task to be run after some time units, replacing a pending one
	 * @param runnable the runnable to be executed
	 * @param delay the delay to wait for execution
	 * @param timeUnit the time unit of the delay (Millis, Seconds, etc.)
	 */
	public void schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
		cancelTask();
		this.scheduledTask = executor.schedule(runnable, delay, timeUnit);
	}
}
