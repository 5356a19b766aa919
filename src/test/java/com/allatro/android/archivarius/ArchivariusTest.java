package com.allatro.android.archivarius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allatro.android.archivarius.entries.JsonLogEntry;
import com.allatro.android.archivarius.tasks.LogCleanupTask;
import com.allatro.android.archivarius.tasks.LogWriteTask;
import com.allatro.android.archivarius.uploaders.LogUploadWorker;
import com.allatro.android.archivarius.uploaders.S3Uploader;
import com.allatro.android.archivarius.uploaders.Uploader;
import com.allatro.android.logger.AllatroLogContext;
import com.allatro.android.logger.ArchivariusLogWriter;
import com.allatro.android.logger.LogContextsKt;
import com.allatro.android.logger.Logger;
import com.allatro.stub.s3.S3Server;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class ArchivariusTest {
    private Context context;
    private File dir;
    private S3Server s3;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("logs").toFile();
        s3 = new S3Server("logs-bucket", "key-id");
        System.setProperty(S3Uploader.ENDPOINT_SETTING, s3.endpoint());
        setStrategy(new S3Uploader(new S3Uploader.S3Credentials("logs-bucket", "key-id", "secret")));
        AnalyticsHolder.setAnalytics((tag, e) -> { throw new AssertionError(tag, e); });
    }

    @After
    public void tearDown() {
        s3.stop();
        System.clearProperty(S3Uploader.ENDPOINT_SETTING);
    }

    // J29: a log line goes through the logger and the Archivarius writer into the log file, and
    // the upload pass sends it gzipped to S3 under the strategy's remote directory.
    @Test
    public void loggedLinesAreWrittenAndUploaded() throws Exception {
        Archivarius archivarius = new Archivarius.Builder(context).build();
        ArchivariusLogWriter writer = new ArchivariusLogWriter(archivarius);
        writer.setGlobalContext(Collections.singletonMap("app_install_id", "install-1"));
        Logger logger = LogContextsKt.withReservationId(
                LogContextsKt.withTag(new AllatroLogContext("app", writer), "Keys"), "r-1");
        logger.info("door opened");
        archivarius.addEntry(new JsonLogEntry(Collections.singletonMap("message", "last"))).get(5, TimeUnit.SECONDS);

        Archivarius.uploadLogs(context);

        assertEquals(1, s3.objects().size());
        Map.Entry<String, byte[]> object = s3.objects().entrySet().iterator().next();
        assertTrue(object.getKey(), object.getKey().matches("remote/json/allatro-log-main\\.log\\..*_0\\.txt\\.gz"));
        String[] lines = new String(gunzip(object.getValue()), StandardCharsets.UTF_8).split("\n");
        assertEquals(2, lines.length);
        JSONObject first = new JSONObject(lines[0]);
        assertEquals("door opened", first.getString("message"));
        assertEquals("Keys", first.getString("tag"));
        assertEquals("r-1", first.getString("reservation_id"));
        assertEquals("install-1", first.getString("app_install_id"));
        assertEquals("INFO", first.getString("level"));
        // the live file is empty again, the uploaded one is gone
        File logDir = Archivarius.logDirectory(com.allatro.android.archivarius.entries.LogType.JSON);
        assertEquals(1, logDir.listFiles().length);
        assertEquals(0, Archivarius.currentLogFile(com.allatro.android.archivarius.entries.LogType.JSON).length());
    }

    // J29: a forced upload (Logger.flush) enqueues the upload worker on WorkManager, waiting for a
    // network; the worker uploads the logs, and asks to be retried when S3 refuses them.
    @Test
    public void flushEnqueuesTheUploadWorker() throws Exception {
        Archivarius archivarius = new Archivarius.Builder(context).build();
        Logger logger = new AllatroLogContext("app", new ArchivariusLogWriter(archivarius));
        logger.error("lock failed", new IllegalStateException("timeout"));
        archivarius.addEntry(new JsonLogEntry(Collections.singletonMap("message", "last"))).get(5, TimeUnit.SECONDS);

        // WorkManager keeps its queue in a database that is not opened on the main thread
        List<WorkInfo> work = Executors.newSingleThreadExecutor().submit(() -> {
            Executor direct = Runnable::run;
            androidx.work.impl.WorkManagerImpl.setDelegate(null); // started by an earlier test's application
            WorkManager.initialize(context, new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build());
            logger.forceLogUpload().get(5, TimeUnit.SECONDS);
            return WorkManager.getInstance(context).getWorkInfosForUniqueWork(Archivarius.UPLOAD_WORK).get();
        }).get(10, TimeUnit.SECONDS);
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertTrue(work.get(0).getTags().contains(LogUploadWorker.class.getName()));

        assertEquals(ListenableWorker.Result.success(), worker().doWork());
        String log = new String(gunzip(s3.objects().values().iterator().next()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("IllegalStateException: timeout"));

        setStrategy(new S3Uploader(new S3Uploader.S3Credentials("logs-bucket", "other-key", "secret")));
        archivarius.addEntry(new JsonLogEntry(Collections.singletonMap("message", "again"))).get(5, TimeUnit.SECONDS);
        assertEquals(ListenableWorker.Result.retry(), worker().doWork());
    }

    // J29: when S3 refuses an upload, the log stays for the next pass, which uploads it.
    @Test
    public void aRefusedUploadKeepsTheLogForTheNextPass() throws Exception {
        Archivarius archivarius = new Archivarius.Builder(context).build();
        archivarius.addEntry(new JsonLogEntry(Collections.singletonMap("message", "kept"))).get(5, TimeUnit.SECONDS);

        setStrategy(new S3Uploader(new S3Uploader.S3Credentials("logs-bucket", "other-key", "secret")));
        assertEquals(ListenableWorker.Result.retry(), worker().doWork());
        setStrategy(new S3Uploader(new S3Uploader.S3Credentials("logs-bucket", "key-id", "secret")));
        assertEquals(ListenableWorker.Result.success(), worker().doWork());

        assertEquals(1, s3.objects().size());
        String log = new String(gunzip(s3.objects().values().iterator().next()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("kept"));
    }

    private LogUploadWorker worker() {
        return new LogUploadWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
    }

    @Test
    public void writeRotatesOversizedAndStaleFiles() throws Exception {
        File log = new File(dir, "allatro-log-main.log");
        new LogWriteTask(context, log, new JsonLogEntry(Collections.singletonMap("message", "0123456789")), 5).call();
        new LogWriteTask(context, log, new JsonLogEntry(Collections.singletonMap("message", "next")), 5).call();
        assertEquals(2, dir.listFiles().length);
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("next"));

        File other = new File(dir, "allatro-log-other.log");
        new LogWriteTask(context, other, new JsonLogEntry(Collections.singletonMap("message", "old"))).call();
        assertTrue(other.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));
        new LogWriteTask(context, other, new JsonLogEntry(Collections.singletonMap("message", "new"))).call();
        assertEquals(4, dir.listFiles().length);
        assertFalse(new String(Files.readAllBytes(other.toPath()), StandardCharsets.UTF_8).contains("old"));
    }

    @Test
    public void cleanupDeletesOldFilesOnlyOverTheSizeLimit() throws Exception {
        File old = new File(dir, "a.log.1");
        File recent = new File(dir, "a.log.2");
        Files.write(old.toPath(), new byte[100]);
        Files.write(recent.toPath(), new byte[100]);
        assertTrue(old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));

        new LogCleanupTask(context, dir, System.currentTimeMillis(), 1000).call();
        assertTrue(old.exists());
        new LogCleanupTask(context, dir, System.currentTimeMillis(), 150).call();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    private void setStrategy(Uploader uploader) {
        StrategyHolder.setStrategy(new StrategyHolder.Strategy() {
            @Override public boolean isVerbose() { return false; }
            @Override public boolean isLoggingEnabled() { return false; }
            @Override public String getNameFor(String name) { return "remote/" + name.toLowerCase(); }
            @Override public String getFileExtension() { return ""; }
            @Override public File getLogDirectory() { return dir; }
            @Override public String getProductName() { return "main"; }
            @Override public Uploader getUploader() { return uploader; }
            @Override public Class<? extends Worker> getWorkerClass() { return LogUploadWorker.class; }
        });
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
