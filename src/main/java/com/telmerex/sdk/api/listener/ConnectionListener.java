package com.telmerex.sdk.api.listener;

import com.telmerex.sdk.api.model.ReadyCheck;

/**
 * Sdk ready checks like isStarted, isRegistered and isInterfaceAvailable(Transport transport)
 *
 */
public interface ConnectionListener extends BaseCallback {

    /**
     * Device flag status has been changed.
     */
    void onStatusChanged();

    /**
     * Action reply with actual ready checks flags
     *
     * @param data  - ready check data
     */
    void onStatusReceived(ReadyCheck data);

}
