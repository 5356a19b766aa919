/*
 * Base for background jobs that run doWork against the application context and can be submitted as
 * a Callable whose call returns null. It also provides helpers that compare file modification
 * times by local calendar day.
 */
package com.allatro.android.archivarius.tasks;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Callable;

public abstract class BaseTask implements Callable<Void> {
    protected final Context appContext;

    protected BaseTask(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Void call() throws IOException {
        return run();
    }

    public Void run() throws IOException {
        doWork();
        return null;
    }

    protected abstract void doWork() throws IOException;

    protected static void truncateToDay(Calendar timestamp) {
        timestamp.set(Calendar.HOUR_OF_DAY, 0);
        timestamp.set(Calendar.MINUTE, 0);
        timestamp.set(Calendar.SECOND, 0);
        timestamp.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns true when the file's day differs from today's in either direction; for example, a
     * file modified yesterday at 23:50 truncates to yesterday's midnight, which differs from
     * today's midnight.
     */
    protected static boolean wasModifiedOtherDay(File file) {
        Calendar today = Calendar.getInstance();
        truncateToDay(today);
        final long startOfDay = today.getTimeInMillis();

        today.setTimeInMillis(file.lastModified());
        truncateToDay(today);
        final long fileModifiedDay = today.getTimeInMillis();

        return startOfDay != fileModifiedDay;
    }
}
