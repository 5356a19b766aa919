/*
 * Lifecycle states of a file, each tagged with an int code from 0 to 7.
 */
package com.telmerex.sdk.api.model;

/**
 * Current status of file
 *
 */
public enum  FileStatus {
    AVAILABLE(0),
    DEPLOY_IN_PROGRESS(1),
    DEPLOYED(2),
    REMOVE_IN_PROGRESS(3),
    REMOVED(4),
    REQUEST_ADD(5),
    REQUEST_REMOVE(6),
    REJECTED(7);

    private int code;

    FileStatus(int code) {
        this.code = code;
    }

    /**
     * Maps the code to a lower-case phrase, so DEPLOY_IN_PROGRESS (code 1) prints as "deploy in
     * progress" and name() and toString() differ.
     */
    @Override
    public String toString() {
        switch (code) {
            case 0: return "available";
            case 1: return "deploy in progress";
            case 2: return "deployed";
            case 3: return "remove in progress";
            case 4: return "removed";
            case 5: return "request add";
            case 6: return "request remove";
            case 7: return "rejected";
            default: return "unknown file status";
        }
    }
}
