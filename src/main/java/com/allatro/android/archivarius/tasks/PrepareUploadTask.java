/*
 * Moves the current log file aside so it can be uploaded. It skips missing or empty files and a
 * parent that is not a directory. Otherwise it renames the file to the first unused name built
 * from its modification timestamp and a counter, then recreates an empty file at the original path
 * so later writes have a target. A failed rename throws IllegalStateException out of the task
 * instead of being reported.
 */
package com.allatro.android.archivarius.tasks;

import android.content.Context;
import android.util.Log;

import com.allatro.android.archivarius.AnalyticsHolder;
import com.allatro.android.archivarius.StrategyHolder;
import com.allatro.android.archivarius.files.LogFiles;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class PrepareUploadTask extends FileLockTask {

    public PrepareUploadTask(Context context, File file) {
        super(context, file);
    }

    @Override
    protected void doWork() {
        if (!file.exists()) {
            if (StrategyHolder.getStrategy().isLoggingEnabled()) {
                Log.e("Archivarius", "[PREPARE] Cannot upload file " + file + " because it does not exist");
            }
            return;
        }

        // An empty log is not moved, so no empty upload file is produced.
        if (file.length() == 0) {
            if (StrategyHolder.getStrategy().isLoggingEnabled()) {
                Log.e("Archivarius", "[PREPARE] Cannot upload file " + file + " because it is empty");
            }
            return;
        }

        if (StrategyHolder.getStrategy().isLoggingEnabled()) {
            Log.i("Archivarius", "-------------------------------------------------");
            Log.i("Archivarius", "[PREPARE] Prepare file " + file + " for upload");
        }

        final File parentDirectory = file.getParentFile();
        if (!parentDirectory.isDirectory()) {
            if (StrategyHolder.getStrategy().isLoggingEnabled()) {
                Log.e("Archivarius", "[PREPARE] Not a directory " + parentDirectory);
            }
            return;
        }

        final File targetFile = nextFreeFile(file);
        if (StrategyHolder.getStrategy().isVerbose() && StrategyHolder.getStrategy().isLoggingEnabled()) {
            Log.d("Archivarius", "[PREPARE] Moving current logs (" + file.length() + " bytes) from " + file.getName() + " to " + targetFile);
        }

        // Unlike the other failures, this one throws, which leaves the original file in place and
        // skips the recreation below.
        boolean renamed = file.renameTo(targetFile);
        if (!renamed) {
            throw new IllegalStateException("Cannot rename file " + file + " to " + targetFile);
        }

        if (StrategyHolder.getStrategy().isLoggingEnabled()) {
            Log.i("Archivarius", "[PREPARE] File " + targetFile.getName() + " (" + targetFile.length() + " bytes) is ready for upload");
        }

        // Needed because the rename left nothing at the original path; createIfMissing returns
        // early if a file is already there again.
        createIfMissing(file);
    }

    private static File nextFreeFile(File currentLog) {
        final File parent = currentLog.getParentFile();
        // For a log named app.log, the candidates are app.log plus the timestamp suffix plus _0
        // and the extension, then _1, and so on.
        String baseName = currentLog.getName() + LogFiles.timestampSuffixAt(currentLog.lastModified()) + "_";
        // The inclusive bound gives 1001 candidates, indices 0 through 1000, before the method
        // gives up with the directory listing in the exception.
        for (int i = 0; i <= 1000; i++) {
            File candidate = new File(parent, baseName + i + StrategyHolder.getStrategy().getFileExtension());
            if (!candidate.exists()) {
                return candidate;
            }
        }

        String[] contents = parent.list();
        throw new IllegalStateException("Cannot get a new file for logs after 1000 attempts. Log directory: " + Arrays.asList(contents));
    }

    private static void createIfMissing(File file) {
        if (file.exists()) {
            return;
        }

        try {
            // false means a file appeared between the exists check and this call, which is only
            // logged; an IOException is logged and also sent to analytics.
            boolean recreated = file.createNewFile();
            if (!recreated && StrategyHolder.getStrategy().isLoggingEnabled()) {
                Log.e("Archivarius", "[PREPARE] Cannot create new file " + file);
            }
        } catch (IOException e) {
            if (StrategyHolder.getStrategy().isLoggingEnabled()) {
                Log.e("Archivarius", "[PREPARE] Cannot create new file " + file, e);
            }

            AnalyticsHolder.getAnalytics().report("Archivarius", new IOException("Cannot create new file " + file, e));
        }
    }

}
