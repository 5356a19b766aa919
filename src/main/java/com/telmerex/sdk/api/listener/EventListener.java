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
    void onDeviceReady(ReadyCheck data);

    /**
     * When device has been removed from system. Then inner resources free.
     *
     * @param data - ready check data
     */
    void onDeviceRemoved(ReadyCheck data);

    /**
     * Triggered when a device error is reported.
     *
     * @param data - ready check data
     */
    void onDeviceError(ReadyCheck data);
}
