package com.telmerex.sdk.api.listener;

import com.telmerex.sdk.api.model.InterfaceState;
import com.telmerex.sdk.api.model.ProjectIdType;
import com.telmerex.sdk.api.model.Transport;

/**
 * Interface Step, has notification from Interface.
 * <ul>
 * <li>Interface lifecycle</li>
 * <li>Receiving data</li>
 * <li>Response/Error request notifications</li>
 * </ul>
 *
 */
public interface InterfaceListener extends BaseCallback {

    /**
     * Interface state has changed. Example When it has been turn on/turn off hardware.
     * and possible automatic apply settings on devices. Look in Transport
     *
     * @param transport - target interface type
     * @param state     - return target interface state
     */
    void onStateChanged(Transport transport, InterfaceState state);

    /**
     * Interface - Respond about: request has been send to device.
     *
     * @param errorCode    - code
     * @param projectIdType
     * @param transport - Transport related with response event
     */
    void onRequestSent(long errorCode, ProjectIdType projectIdType, Transport transport);

    /**
     * Interface - Respond about: request wasn't send to device.
     *
     * @param errorCode    - code
     * @param projectIdType
     * @param transport - Transport related with response event
     */
    void onRequestFailed(long errorCode, ProjectIdType projectIdType, Transport transport);
}
