/*
 * Keeps one process-wide Strategy that the tasks consult for logging switches, file naming and
 * locations. setStrategy must run before any task does, because the default UninitializedStrategy
 * throws UnsupportedOperationException from each of its methods. A later setStrategy call replaces
 * the strategy for all lookups that follow it.
 */
package com.allatro.android.archivarius;

import androidx.work.Worker;

import com.allatro.android.archivarius.uploaders.Uploader;

import java.io.File;

public final class StrategyHolder {
    private static Strategy strategy = new UninitializedStrategy();

    public static void setStrategy(Strategy s) {
        strategy = s;
    }

    public static Strategy getStrategy() {
        return strategy;
    }

    public interface Strategy {
        /**
         * PrepareUploadTask checks this together with isLoggingEnabled before writing its
         * debug-level move message.
         */
        boolean isVerbose();

        /**
         * The tasks test this before each android.util.Log call, so false silences their logcat
         * output while analytics reports still go out.
         */
        boolean isLoggingEnabled();

        String getNameFor(String name);

        /**
         * Appended straight after the timestamp suffix in archived, rotated and upload file names,
         * so any separating dot has to be part of the returned string.
         */
        String getFileExtension();

        File getLogDirectory();

        String getProductName();

        Uploader getUploader();

        Class<? extends Worker> getWorkerClass();
    }

    /**
     * Installed at class load and never returns a value, so a missing setStrategy shows up as an
     * exception on first use.
     */
    private static class UninitializedStrategy implements Strategy {
        @Override
        public boolean isVerbose() {
            throw new UnsupportedOperationException("You must init ArchivariusStrategy with 'ArchivariusStrategy.init(...)' method before usage");
        }

        @Override
        public boolean isLoggingEnabled() {
            throw new UnsupportedOperationException("You must init ArchivariusStrategy with 'ArchivariusStrategy.init(...)' method before usage");
        }

        @Override
        public String getNameFor(String name) {
            throw new UnsupportedOperationException("You must init ArchivariusStrategy with 'ArchivariusStrategy.init(...)' method before usage");
        }

        @Override
        public String getFileExtension() {
            throw new UnsupportedOperationException("You must init ArchivariusStrategy with 'ArchivariusStrategy.init(...)' method before usage");
        }

        @Override
        public File getLogDirectory() {
            throw new UnsupportedOperationException("You must init ArchivariusStrategy with 'ArchivariusStrategy.init(...)' method before usage");
        }

        @Override
        public String getProductName() {
            throw new UnsupportedOperationException("You must init ArchivariusStrategy with 'ArchivariusStrategy.init(...)' method before usage");
        }

        @Override
        public Uploader getUploader() {
            throw new UnsupportedOperationException("You must init ArchivariusStrategy with 'ArchivariusStrategy.init(...)' method before usage");
        }

        @Override
        public Class<? extends Worker> getWorkerClass() {
            throw new UnsupportedOperationException("You must init ArchivariusStrategy with 'ArchivariusStrategy.init(...)' method before usage");
        }
    }
}
