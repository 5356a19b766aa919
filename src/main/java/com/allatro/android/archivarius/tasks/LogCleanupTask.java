/*
 * Trims a log directory once its log files exceed a size budget. It checks that the directory
 * exists and is a directory, lists the log files through LogFiles and sums their sizes. If the sum
 * is above maxTotalSize, it deletes each file last modified more than 24 hours before the supplied
 * current time.
 */
package com.allatro.android.archivarius.tasks;

import android.content.Context;
import android.util.Log;

import com.allatro.android.archivarius.AnalyticsHolder;
import com.allatro.android.archivarius.StrategyHolder;
import com.allatro.android.archivarius.files.LogFiles;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class LogCleanupTask extends BaseTask {
    private final File directory;
    /**
     * The caller supplies this instead of the task reading the clock, so the age cutoff is fixed
     * when the task is built.
     */
    private final long currentTime;
    private final long maxTotalSize;

    public LogCleanupTask(Context context, File directory, long currentTime, long maxTotalSize) {
        super(context);
        this.directory = directory;
        this.currentTime = currentTime;
        this.maxTotalSize = maxTotalSize;
    }

    @Override
    protected void doWork() {
        if (!directory.exists()) {
            if (StrategyHolder.getStrategy().isLoggingEnabled()) {
                Log.w("Archivarius", "[CLEANUP] Cleanup called, but log directory does not exist: " + directory);
            }
            return;
        }

        if (!directory.isDirectory()) {
            AnalyticsHolder.getAnalytics().report("Archivarius", new IllegalStateException("Not a directory: " + directory));
            return;
        }

        final List<File> files = LogFiles.listLogFiles(directory, true);
        if (files.isEmpty()) {
            if (StrategyHolder.getStrategy().isLoggingEnabled()) {
                Log.w("Archivarius", "[CLEANUP] Cleanup called, but logs do not exist in " + directory + "; Content: " + Arrays.toString(directory.list()));
            }
            return;
        }

        final long totalSize = LogFiles.totalSize(files);
        // For example, a currentTime of 100,000,000 ms gives a cutoff of 13,600,000 ms; files
        // modified before that count as expired.
        final long anyDayAgo = currentTime - TimeUnit.HOURS.toMillis(24);

        // The total is computed once, so every expired file goes even if removing fewer would meet
        // the budget. Files newer than the cutoff stay even when the total remains over it.
        if (totalSize > maxTotalSize) {
            for (final File file : files) {
                final boolean expired = file.lastModified() < anyDayAgo;
                if (expired) {
                    final boolean deleted = file.delete();
                    if (!deleted && StrategyHolder.getStrategy().isLoggingEnabled()) {
                        Log.e("Archivarius", "[CLEANUP] Cannot remove file: " + file);
                    }
                }
            }
        }
    }

}
