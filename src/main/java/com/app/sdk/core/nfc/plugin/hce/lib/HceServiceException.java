package com.app.sdk.core.nfc.plugin.hce.lib;

/**
 * The HCE connectivity service refused an operation.
 */
class HceServiceException extends Exception {

    HceServiceException(String message) {
        super(message);
    }
}
