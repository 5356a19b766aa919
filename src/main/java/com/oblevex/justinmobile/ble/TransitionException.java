/*
 * Checked exception with only a message, thrown by handlers and dispatch.
 */
package com.oblevex.justinmobile.ble;

public class TransitionException extends Exception {

    public TransitionException(String message) {
        super(message);
    }
}
