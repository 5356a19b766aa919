package com.telmerex.sdk.api.listener;

import com.telmerex.sdk.api.model.FileInfo;
import com.telmerex.sdk.api.model.Transport;

/**
 * Listens to file state changes.
 *
 */
public interface StateListener extends BaseCallback {

    /**
     * Triggered when a file is deleted on the device
     *
     * @param fileInfo - file context
     */
    void onFileRemoved(FileInfo fileInfo);

    /**
     * Called once file is active.
     *
     * @param fileInfo           - file context
     *
     * @param transport - Transport related with response event
     */
    void onFileActivated(FileInfo fileInfo, Transport transport);

    /**
     * Triggered once file is deactivated.
     *
     * @param fileInfo           - file context
     * @param transport - Transport related with response event
     */
    void onFileDeactivated(FileInfo fileInfo, Transport transport);

}
