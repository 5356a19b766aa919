package com.telmerex.sdk.api.listener;

import com.telmerex.sdk.api.model.FileInfo;
import com.telmerex.sdk.api.model.Transport;

/**
 * Listens to file state changes.
 *
 */
public interface StateListener extends BaseCallback {

    /**
     * Triggered when the backend has changed a file
     *
     * @param fileInfo - file context
     */
    void backendFileChangedEvent(FileInfo fileInfo);

    /**
     * Called once a reader has read the file.
     *
     * @param fileInfo           - file context
     *
     * @param transport - Transport related with response event
     */
    void readerReadFileEvent(FileInfo fileInfo, Transport transport);

    /**
     * Triggered once a reader has written the file.
     *
     * @param fileInfo           - file context
     * @param transport - Transport related with response event
     */
    void readerWriteFileEvent(FileInfo fileInfo, Transport transport);

}
