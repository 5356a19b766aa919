package com.mobileaccess.sdk.lib.core.backend;

import com.f.a.a.d.core.RfInterfaces;
import com.mobile.access.sdk.internal.backend.registration.RegistrationCallback;
import com.mobile.sdk.internal.core.model.DeviceInfo;
import com.mobile.sdk.internal.core.model.data.PushPlatform;
import com.telmerex.sdk.core.CoreApi;

import java.security.cert.Certificate;

/**
 * Stand-in for the vendor SDK's backend client interface (not in the first commit), with the
 * members SdkController calls. Every request answers asynchronously through the attached core.
 */
public interface BackendClient {

    void attachCore(CoreApi core);

    void init() throws BackendException;

    void setHost(String host) throws BackendException;

    String getUrl();

    void setSecureConnection(boolean secure, Certificate[] certificates) throws BackendException;

    void setProjectId(String projectName) throws BackendException;

    void setAppKey(String appKey) throws BackendException;

    /**
     * Starts a registration; the core then gets onRegistrationStarted with the status and the
     * instance id, or onRegistrationStartFailed on failure.
     */
    void register(long projectId, String customerId, PushPlatform push, String deviceName,
                  RfInterfaces interfaces, RegistrationCallback callback) throws BackendException;

    /**
     * Finishes the pending registration with the token the user got; the core then gets
     * onRegistrationFinished with the status and the device key.
     */
    void completeRegistration(String token) throws BackendException;

    /**
     * Unregisters this app instance; the core then gets onUnregisterDone.
     */
    void start() throws BackendException;

    /**
     * Synchronizes the files, forcing a full sync when set; the core then gets onSynchronizeDone.
     */
    void setAutoReconnect(boolean forceSync) throws BackendException;

    /**
     * Reports the device information; the core then gets onSdkStatus.
     */
    void sendDeviceInfo(DeviceInfo info) throws BackendException;
}
