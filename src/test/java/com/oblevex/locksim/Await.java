package com.oblevex.locksim;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Waits for work on other threads, running the main looper meanwhile. */
public final class Await {

    private Await() {
    }

    /**
     * Runs the main looper, its clock stepping by {@code stepMs}, until the condition holds;
     * fails after {@code timeoutMs} of real time.
     */
    public static void until(Callable<Boolean> condition, long stepMs, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            Thread.sleep(5);
        }
    }
}
