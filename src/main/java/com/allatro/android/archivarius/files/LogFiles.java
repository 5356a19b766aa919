package com.allatro.android.archivarius.files;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LogFiles {

    /**
     * Accepts directories so recursion can continue, plus any file not named allatro-log-*.log.
     */
    public static FilenameFilter nonLogFilter = (parent, child) -> {
        return new File(parent, child).isDirectory()
                || !(child.startsWith("allatro-log-") && child.endsWith(".log"));
    };

    public static FilenameFilter logFilter = (parent, child) -> {
        return new File(parent, child).isDirectory()
                || child.startsWith("allatro-log-") && child.endsWith(".log");
    };

    /**
     * Sorts oldest first. It returns the sign rather than the long difference, because narrowing
     * that difference to int could flip its sign.
     */
    public static final Comparator<File> modifiedOrder = (lhs, rhs) -> {
        long diff = lhs.lastModified() - rhs.lastModified();
        if (diff > 0) return 1;
        if (diff < 0) return -1;
        return 0;
    };

    public static List<File> listLogFiles(File directory, boolean needSort) {
        // A null filter lists every file, not only allatro-log ones.
        return listFilesRecursive(directory, null, needSort);
    }

    public static List<File> listFilesRecursive(File root, FilenameFilter filter, boolean needSort) {
        List<File> all = new ArrayList<>();
        // listFiles returns null when root is not a readable directory; the result is then empty.
        File[] files = root.listFiles(filter);
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    all.add(f);
                } else {
                    all.addAll(listFilesRecursive(f, filter, needSort));
                }
            }
        }

        // This sort also covers the files merged in from subdirectories.
        if (needSort) {
            Collections.sort(all, modifiedOrder);
        }
        return all;
    }

    public static long totalSize(List<File> logs) {
        long size = 0;
        for (File f : logs)
            size += f.length();
        return size;
    }

    public static String logFileNameAt(long timestamp) {
        return logFileName(new Date(timestamp));
    }

    public static String logFileName(Date date) {
        // The result has no allatro-log- prefix. A new formatter per call because SimpleDateFormat
        // is not thread-safe. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(date) + ".log";
    }

    public static String namedLogFile(String name) {
        // For example, "a" gives "allatro-log-a.log", which logFilter matches.
        return "allatro-log-" + name + ".log";
    }

    /**
     * Returns a dot-prefixed timestamp suffix for a log file name.
     */
    public static String timestampSuffixAt(long timestamp) {
        return timestampSuffix(new Date(timestamp));
    }

    /**
     * Returns a dot-prefixed timestamp suffix for a log file name.
     */
    public static String timestampSuffix(Date date) {
        return "." + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(date);
    }
}
