/*
 * Runs every submitted task in submission order on one background thread of a single-thread
 * executor.
 */
package com.oblevex.justinmobile.ble;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SerialExecutor implements Executor {

    private Executor delegate = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable r) {
        delegate.execute(r);
    }
}
