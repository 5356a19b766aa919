/*
 * Checked exception for an unreadable system version; both constructors use one fixed message, one
 * also keeping a cause.
 */
package com.allatro.android.kaos;

public class KaosVersionException extends Exception {
    public KaosVersionException() {
        super("This is not KAOS build so we can't get system version");
    }

    public KaosVersionException(Throwable cause) {
        super("This is not KAOS build so we can't get system version", cause);
    }
}
