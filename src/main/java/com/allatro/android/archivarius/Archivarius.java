package com.allatro.android.archivarius;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.allatro.android.archivarius.entries.LogEntry;
import com.allatro.android.archivarius.entries.LogType;
import com.allatro.android.archivarius.files.LogFiles;
import com.allatro.android.archivarius.tasks.LogCleanupTask;
import com.allatro.android.archivarius.tasks.LogUploader;
import com.allatro.android.archivarius.tasks.LogWriteTask;
import com.allatro.android.archivarius.tasks.PrepareUploadTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Writes log entries to the current log file of their type (one writer thread, so entries keep
 * their order) and uploads the finished files through the strategy's worker, uploader and
 * remote directory.
 */
public final class Archivarius {
    static final String UPLOAD_WORK = "archivarius-upload";
    static final long MAX_TOTAL_SIZE = 10 /* MiB */ << 20;

    private final Context context;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private Archivarius(Context context) {
        this.context = context.getApplicationContext();
    }

    public Future<?> addEntry(LogEntry entry) {
        return writer.submit(new LogWriteTask(context, currentLogFile(entry.getType()), entry));
    }

    /** Enqueues the strategy's upload worker; it runs once the network is there. */
    @SuppressWarnings("unchecked")
    public Future<Object> scheduleLogsUpload() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StrategyHolder.getStrategy().getWorkerClass())
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        return (Future<Object>) (Future<?>) WorkManager.getInstance(context)
                .enqueueUniqueWork(UPLOAD_WORK, ExistingWorkPolicy.REPLACE, request)
                .getResult();
    }

    /** One upload pass for each log type: close the current file, upload the others, clean up. */
    public static void uploadLogs(Context context) throws IOException {
        StrategyHolder.Strategy strategy = StrategyHolder.getStrategy();
        for (LogType type : LogType.values()) {
            File directory = logDirectory(type);
            try {
                new PrepareUploadTask(context, currentLogFile(type)).call();
                new LogUploader(context, directory, strategy.getUploader(), strategy.getNameFor(type.name())).call();
            } finally {
                new LogCleanupTask(context, directory, System.currentTimeMillis(), MAX_TOTAL_SIZE).call();
            }
        }
    }

    static File logDirectory(LogType type) {
        return new File(StrategyHolder.getStrategy().getLogDirectory(), "archivarius/" + type.name().toLowerCase());
    }

    static File currentLogFile(LogType type) {
        return new File(logDirectory(type), LogFiles.namedLogFile(StrategyHolder.getStrategy().getProductName()));
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Archivarius build() {
            return new Archivarius(context);
        }
    }
}
