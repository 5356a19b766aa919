package com.allatro.android.archivarius.uploaders;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allatro.android.archivarius.Archivarius;
import com.amazonaws.AmazonClientException;

import java.io.IOException;

/** Runs an Archivarius upload pass; a failed upload is retried later by WorkManager. */
public class LogUploadWorker extends Worker {

    public LogUploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Archivarius.uploadLogs(getApplicationContext());
            return Result.success();
        } catch (IOException | AmazonClientException e) {
            return Result.retry();
        }
    }
}
