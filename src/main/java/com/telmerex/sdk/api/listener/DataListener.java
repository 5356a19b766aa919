package com.telmerex.sdk.api.listener;

import com.telmerex.sdk.api.model.Transport;

/**
 * Interface Step, has notification from Interface.
 * <ul>
 * <li>Receiving data</li>
 * <li>Response notifications</li>
 * </ul>
 *
 */
public interface DataListener extends BaseCallback {

    /**
     * Interface - Respond about: data has been read from device.
     *
     * @param data      - data
     * @param transport - Transport related with response event
     */
    void onDataReceived(byte[] data, Transport transport);


}
