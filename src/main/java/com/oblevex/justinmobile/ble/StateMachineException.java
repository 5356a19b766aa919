/*
 * Unchecked exception carrying only a message, for state machine errors.
 */
package com.oblevex.justinmobile.ble;

public class StateMachineException extends RuntimeException {

    public StateMachineException(String message) {
        super(message);
    }

}
