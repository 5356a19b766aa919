/*
 * Logs a state execution failure at error level with a message naming the state, the event when
 * present, and the context.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorLogger implements ErrorListener<StatefulContext> {

    private Logger log = LoggerFactory.getLogger(ErrorLogger.class);

    @Override
    public void onError(StateExecutionException e, StatefulContext context) {
        String message = "Execution Error in StateHolder [" + e.getState() + "] ";

        if(e.getEvent() != null) {
            message += "on EventHolder [" + e.getEvent() + "] ";
        }

        message += "with Context [" + e.getContext() + "] ";

        // Wrapping keeps the original as the cause, so its stack trace is logged too.
        Exception error = new Exception(message, e);

        log.error("Error", error);
    }
}
