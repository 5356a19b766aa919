/*
 * Checked exception that keeps a ReadyCheck in a field and appends it to its message.
 */
package com.mobile.access.sdk.api.error;

import com.telmerex.sdk.api.model.ReadyCheck;

public class SdkException extends Exception {

    private ReadyCheck cause;

    public SdkException(ReadyCheck readyCheck) {
        super("Acme Mobile Sdk Exception: "+ readyCheck);
        cause = readyCheck;
    }
}
