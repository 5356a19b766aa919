/*
 * Appends one LogEntry to a log file, first moving JSON logs aside. A file last written on another
 * day is renamed with a day-start timestamp suffix, and a file larger than maxSize is renamed with
 * its modification-time suffix; each rename leaves the original path free for a new file. If the
 * file is missing, its parent directories are created. The entry is then written through an Okio
 * appending sink that is closed in the finally block. I/O failures are reported to analytics, not
 * thrown.
 */
package com.allatro.android.archivarius.tasks;

import android.content.Context;
import android.util.Log;

import com.allatro.android.archivarius.AnalyticsHolder;
import com.allatro.android.archivarius.StrategyHolder;
import com.allatro.android.archivarius.entries.LogEntry;
import com.allatro.android.archivarius.entries.LogType;
import com.allatro.android.archivarius.files.LogFiles;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public final class LogWriteTask extends FileLockTask {
    private final LogEntry entry;
    private final int maxSize;

    public LogWriteTask(Context context, File to, LogEntry entry) {
        // 5 << 20 is 5,242,880 bytes.
        this(context, to, entry, 5 /* MiB */ << 20);
    }

    public LogWriteTask(Context context, File to, LogEntry entry, int maxSize) {
        super(context, to);
        this.entry = entry;
        this.maxSize = maxSize;
    }

    @Override
    protected void doWork() {
        BufferedSink out = null;
        // A local copy, because the rename helpers return the path to write to for this call only.
        File file = this.file;
        try {
            if (file.exists()) {
                // Only JSON logs are archived per day and rotated by size
                if (entry.getType() == LogType.JSON) {
                    file = archiveIfStale(file);
                    // After a day archive the original path no longer exists, so length() is 0 and
                    // the size rotation is skipped in the same call.
                    file = rotateIfOversized(file, maxSize);
                }
            } else {
                File parentDirectory = file.getParentFile();
                // mkdirs returns false when the directory already exists, so only both failing
                // counts as an error. The write is still attempted, and any IOException it raises
                // is reported below.
                if (!parentDirectory.mkdirs() && !parentDirectory.exists()) {
                    if (StrategyHolder.getStrategy().isLoggingEnabled()) {
                        Log.e("Archivarius", "[LOG] Cannot create directory " + parentDirectory);
                    }
                    AnalyticsHolder.getAnalytics().report("Archivarius", new IllegalStateException("Cannot create directory " + parentDirectory + ". Entry: " + entry));
                }
            }

            out = Okio.buffer(Okio.appendingSink(file));
            entry.write(appContext, out);
        } catch (IOException e) {
            AnalyticsHolder.getAnalytics().report("Archivarius", new IOException("Cannot write to " + file + ". Entry: " + entry, e));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AnalyticsHolder.getAnalytics().report("Archivarius", new IOException("Cannot close " + file + ". Entry: " + entry, e));
                }
            }
        }
    }

    private static File rotateIfOversized(File file, long maxSize) {
        // The comparison is strict, so a file of exactly maxSize bytes is kept.
        if (file.length() > maxSize) {
            return renameWithTimestamp(file, file.lastModified());
        }
        return file;
    }

    private static File archiveIfStale(File file) {
        if (wasModifiedOtherDay(file)) {
            final Calendar lastModified = Calendar.getInstance();
            lastModified.setTimeInMillis(file.lastModified());
            truncateToDay(lastModified);

            return renameWithTimestamp(file, lastModified.getTimeInMillis());
        }
        return file;
    }

    private static File renameWithTimestamp(File file, long at) {
        String baseName = file.getName();
        String suffix = LogFiles.timestampSuffixAt(at) + StrategyHolder.getStrategy().getFileExtension();
        final File parentDir = file.getParentFile();

        File archiveFile = new File(parentDir, baseName + suffix);

        if (!file.renameTo(archiveFile) && StrategyHolder.getStrategy().isLoggingEnabled()) {
            Log.e("Archivarius", "[LOG] Cannot rename file " + file + " to " + archiveFile);
        }

        // This always names the original path. After a successful rename that path is empty and
        // the appending sink creates it; after a failed rename the entry is appended to the old
        // file.
        return new File(parentDir, baseName);
    }

}
