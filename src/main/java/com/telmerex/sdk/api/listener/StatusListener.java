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
    void readerLcMessageEvent(byte[] data, KeyFormat keyFormat, Transport transport);

    /**
     * Reports that a reader polls for an LC message in this key format on this transport. Unlike
     * readerConnectEvent it carries no identifier, project id type or reader type.
     */
    void readerLcMessagePollingEvent(KeyFormat keyFormat, Transport transport);

    /**
     * Interface - Respond about: a reader has connected.
     *
     * @param identifier    - the id the reader addressed
     * @param projectIdType
     * @param readerType    - the reader's type
     * @param transport - Transport related with response event
     */
    void readerConnectEvent(long identifier, ProjectIdType projectIdType, int readerType, Transport transport);



}
