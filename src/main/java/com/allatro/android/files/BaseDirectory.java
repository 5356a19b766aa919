/*
 * Confines path lookups to one base directory and hands out one shared read-write lock per file.
 * resolve treats a path starting with the separator as absolute and any other path as relative to
 * the base. It compares canonical paths, so '..' segments or symlinks leading outside the base are
 * rejected with IllegalArgumentException. delete resolves the path before deleting.
 */
package com.allatro.android.files;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class BaseDirectory {
    private final File baseDir;
    private final Map<File, ReadWriteLock> locks = new LinkedHashMap<>();

    public BaseDirectory(File baseDir) {
        this.baseDir = baseDir;
    }

    public final File resolve(String path) {
        File file;
        if (path.startsWith(File.separator)) {
            file = new File(path);
        } else {
            file = new File(baseDir, path);
        }

        try {
            final String filePath = file.getCanonicalPath();
            final String basePath = baseDir.getCanonicalPath();
            // A sibling directory whose name merely starts with the base name is outside the base directory
            final String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // With base /data/logs, the path /data/logs2/x fails because the prefix is
            // /data/logs/, while /data/logs itself passes the equals test.
            if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
                throw new IllegalArgumentException("Requested path does not belong to the base directory");
            }

            // The path is returned as given, not in its canonical form.
            return file;
        } catch (IOException e) {
            throw new RuntimeException("Cannot resolve canonical paths");
        }
    }

    public final boolean delete(String path) {
        final File file = resolve(path);
        return file.delete();
    }

    /**
     * Synchronized so that concurrent callers get the same lock for a file. Entries are never
     * removed, and keys match by File.equals, which compares path strings rather than canonical
     * paths.
     */
    public synchronized ReadWriteLock getLock(File file) {
        ReadWriteLock lock = locks.get(file);
        if (lock == null) {
            lock = new ReentrantReadWriteLock();
            locks.put(file, lock);
        }
        return lock;
    }
}
