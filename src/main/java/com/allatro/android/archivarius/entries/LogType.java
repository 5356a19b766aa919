package com.allatro.android.archivarius.entries;

/** The kind of a log entry; each kind has its own log files and remote directory. */
public enum LogType {
    JSON
}
