/*
 * Holds one process-wide Reporter that the tasks use to report errors with a tag and a Throwable;
 * until setAnalytics replaces it, the default reporter throws UnsupportedOperationException on
 * every report.
 */
package com.allatro.android.archivarius;

public final class AnalyticsHolder {
    private static Reporter analytics = new UninitializedAnalytics();

    public static void setAnalytics(Reporter reporter) {
        analytics = reporter;
    }

    public static Reporter getAnalytics() {
        return analytics;
    }

    private static class UninitializedAnalytics implements Reporter {
        @Override
        public void report(String tag, Throwable e) {
            throw new UnsupportedOperationException("You must init ArchivariusAnalytics with 'ArchivariusAnalytics.init(...)' method before usage");
        }
    }

    public interface Reporter {
        void report(String tag, Throwable e);
    }
}
