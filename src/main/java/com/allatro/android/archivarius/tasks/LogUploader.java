package com.allatro.android.archivarius.tasks;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonClientException;

import com.allatro.android.archivarius.StrategyHolder;
import com.allatro.android.archivarius.files.LogFiles;
import com.allatro.android.archivarius.uploaders.Uploader;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.GzipSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Uploads every file under logDir whose name is not a live allatro-log-*.log, gzipping each into the
 * app cache first. An upload failure ends the whole pass.
 */
public class LogUploader extends BaseTask {

    private static final String TAG = "Archivarius";

    private final Uploader uploader;
    private final File logDir;

    private final String remoteDir;

    public LogUploader(Context context,
                       File logDir,
                       Uploader uploader,
                       String remoteDir) {
        super(context);

        this.logDir = logDir;
        this.uploader = uploader;
        this.remoteDir = remoteDir;
    }

    @Override
    protected void doWork() throws IOException {
        // Directories pass the filter, so the listing recurses. No sort is asked for, so files
        // come in the order listFiles returns them.
        List<File> logsToUpload = LogFiles.listFilesRecursive(logDir, LogFiles.nonLogFilter, false);
        // An empty pass returns before any logging, so it leaves no trace in the log.
        if (logsToUpload.isEmpty()) return;

        if (StrategyHolder.getStrategy().isLoggingEnabled()) {
            Log.i(TAG, "-------------------------------------------------");
            Log.i(TAG, "[UPLOAD] Start log uploading from: " + logDir);
            Log.d(TAG, "[UPLOAD] " + logDir.getName() + " logs waiting for upload: " + logsToUpload.size());
        }

        int uploaded = 0;
        for (File f : logsToUpload) {
            if (StrategyHolder.getStrategy().isVerbose() && StrategyHolder.getStrategy().isLoggingEnabled()) {
                Log.d(TAG, "[UPLOAD] File " + f.getName() + "(" + f.length() + " bytes) uploading...");
            }

            // Move the log aside under a timestamped name before compressing it
            File tmp = withTimestamp(f);
            // If the rename fails, the file is skipped without a log line and is left for a later
            // pass.
            if (f.renameTo(tmp)) {
                // createTempFile always makes a new file, so tasks running at the same time never
                // share a temp file.
                File recompressed = File.createTempFile("temp-log", ".txt.gz", appContext.getCacheDir());
                try (GzipSink gzipSink = new GzipSink(Okio.sink(recompressed));
                     BufferedSink writer = Okio.buffer(gzipSink);
                     BufferedSource reader = Okio.buffer(Okio.source(tmp))) {
                    writer.writeAll(reader);
                    // Closed here so it is done before the upload reads recompressed. The try
                    // block would close it only after the upload.
                    writer.close();

                    /* Compressed file must have name started from original log file name */
                    String remoteFile = remoteDir + "/" + f.getName() + ".txt.gz";

                    if (StrategyHolder.getStrategy().isVerbose() && StrategyHolder.getStrategy().isLoggingEnabled()) {
                        Log.d(TAG, "[UPLOAD] Temporary file (with GZIPed log) "
                                + recompressed.getName() + " (" + recompressed.length() + " bytes)"
                                + " successfully created");
                    }
                    // The remote name uses the name from before the rename. A later file with the
                    // same name goes to the same remote path.
                    uploader.upload(remoteFile, recompressed);
                    uploaded++;
                    if (StrategyHolder.getStrategy().isVerbose() && StrategyHolder.getStrategy().isLoggingEnabled()) {
                        Log.d(TAG, "[UPLOAD] File " + f.getName() + " (" + f.length() + " bytes)"
                                + " successfully uploaded to " + remoteDir
                        );
                    }

                    boolean deleted = tmp.delete();
                    if (!deleted && StrategyHolder.getStrategy().isLoggingEnabled()) {
                        Log.e(TAG, "[UPLOAD] Cannot remove file: " + tmp);
                    }
                } catch (AmazonClientException e) {
                    if (StrategyHolder.getStrategy().isLoggingEnabled()) {
                        Log.e(TAG, "[UPLOAD] Error during file upload", e);
                    }
                    // Rethrown after logging. The finally block still removes the compressed temp
                    // file, and the moved log and files later in the list wait for the next run.
                    throw e;
                } finally {
                    // This runs whether or not the upload succeeded, so recompressed is deleted in
                    // both cases. tmp is kept on failure for a later pass.
                    boolean recompressedDeleted = recompressed.delete();
                    if (!recompressedDeleted && StrategyHolder.getStrategy().isLoggingEnabled()) {
                        Log.e(TAG, "[UPLOAD] Cannot remove temporary file (with GZIPed log): " + recompressed);
                    }
                }
            }
        }

        if (StrategyHolder.getStrategy().isLoggingEnabled()) {
            Log.i(TAG, "[UPLOAD] " + uploaded + " log(s) uploaded to " + remoteDir);
        }
    }

    private static File withTimestamp(File f) {
        // For example, x.log becomes x.log.yyyy-MM-dd-HH-mm-ss-SSS in the same directory.
        return new File(f.getParentFile(), f.getName() + LogFiles.timestampSuffixAt(System.currentTimeMillis()));
    }
}
