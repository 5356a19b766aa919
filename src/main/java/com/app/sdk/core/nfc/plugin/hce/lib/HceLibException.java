/*
 * Checked exception thrown by HceLib; it wraps the connectivity service's HceServiceException as
 * its cause.
 */
package com.app.sdk.core.nfc.plugin.hce.lib;

public class HceLibException extends Exception {
    public HceLibException(final String s, final Throwable cause) {
        super(s, cause);
    }

    public HceLibException(final Throwable cause) {
        super(cause);
    }
}
