/*
 * Serializes tasks on the same file: each instance takes a per-path monitor from a shared map when
 * constructed, and run() holds it while BaseTask.run() executes, with call() routed through run().
 */
package com.allatro.android.archivarius.tasks;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileLockTask extends BaseTask {
    private static final Map<String, Object> locks = new LinkedHashMap<String, Object>() {

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            // Entries stay in insertion order, so past 1,000 paths the earliest-added path is
            // dropped, and its next lookup creates a new object.
            return size() > 1_000;
        }
    };

    private final Object lock;
    public final File file;

    public FileLockTask(Context context,
                        File file) {
        super(context);
        this.file = file;
        lock = lockFor(this.file.getAbsolutePath());
    }

    @Override
    public final Void run() throws IOException {
        synchronized (lock) {
            return super.run();
        }
    }

    @Override
    public Void call() throws IOException {
        return run();
    }

    /**
     * Static synchronized, so constructors racing on one path get the same object.
     */
    private static synchronized Object lockFor(String path) {
        if (!locks.containsKey(path))
            locks.put(path, new Object());
        return locks.get(path);
    }
}
