package com.telmerex.sdk.api.listener;

import com.telmerex.sdk.api.model.ReadyCheck;

/**
 * Listens to events related with registered handler. Those events aren't associated with any state of device or files.
 * It's just information about look by received ready check flag.
 *
 */
public interface EventListener extends BaseCallback {

    /**
     * Triggered once Backend registration is in place.
     *
     * @param data - ready check data
     */
    void backendRegistrationStartDoneEvent(ReadyCheck data);

    /**
     * Triggered once the registration finish is done; the data tells whether it succeeded.
     *
     * @param data - ready check data
     */
    void backendRegistrationFinishedDoneEvent(ReadyCheck data);

    /**
     * Triggered once the unregistration is done; the data tells whether it succeeded.
     *
     * @param data - ready check data
     */
    void backendUnregisterDoneEvent(ReadyCheck data);
}
