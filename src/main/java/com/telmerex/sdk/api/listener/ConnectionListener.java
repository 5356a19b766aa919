package com.telmerex.sdk.api.listener;

import com.telmerex.sdk.api.model.ReadyCheck;

/**
 * Sdk ready checks like isStarted, isRegistered and isInterfaceAvailable(Transport transport)
 *
 */
public interface ConnectionListener extends BaseCallback {

    /**
     * The backend's file synchronization has started.
     */
    void onSynchronizeStarted();

    /**
     * The backend's file synchronization has ended, with its ready checks flags
     *
     * @param data  - ready check data
     */
    void onSynchronizeDone(ReadyCheck data);

}
