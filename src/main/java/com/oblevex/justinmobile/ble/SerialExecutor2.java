/*
 * Runs tasks synchronously on the calling thread.
 */
package com.oblevex.justinmobile.ble;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class SerialExecutor2 implements Executor{

    private ArrayList <Runnable> queue = new ArrayList<>();
    private boolean running = false;

    @Override
    public void execute(Runnable runnable) {
        queue.add(runnable);
        // A task submitted from inside a running task is only queued; the outer loop runs it after
        // the current one returns.
        if (!running) {
            while (!queue.isEmpty()) {
                // Taking from the end runs the newest queued task first.
                Runnable next = queue.remove(queue.size()-1);
                running = true;
                next.run();
                running = false;
            }
        }
    }
}
