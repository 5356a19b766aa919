package com.telmerex.sdk.api.listener;

import com.telmerex.sdk.api.model.KeyFormat;
import com.telmerex.sdk.api.model.ProjectIdType;
import com.telmerex.sdk.api.model.Transport;

/**
 * Listener Step, has notification from Interface.
 * <ul>
 * <li>Receiving data</li>
 * <li>Response/Error request notifications</li>
 * </ul>
 *
 */
public interface StatusListener extends BaseCallback {

    /**
     * Interface - Respond about: data has been read from device.
     *
     * @param data      - data
     * @param keyFormat -
     * @param transport - Transport related with response event
     */
    void onDataRead(byte[] data, KeyFormat keyFormat, Transport transport);

    /**
     * Reports a failed read for this key format on this transport. Unlike onResponse it carries no
     * error code, project id type or status code.
     */
    void onError(KeyFormat keyFormat, Transport transport);

    /**
     * Interface - Respond about: result of a request.
     *
     * @param errorCode    - code
     * @param projectIdType
     * @param transport - Transport related with response event
     */
    void onResponse(long errorCode, ProjectIdType projectIdType, int statusCode, Transport transport);



}
