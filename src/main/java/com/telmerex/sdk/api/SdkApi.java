/*
 * Declares the public operations on the SDK, expressed in the model package's types: FileInfo for
 * files, Transport for interfaces, KeyFormat for sent data and ReadyCheck inside SdkException.
 * Four setters attach EventListener, ConnectionListener, StateListener and StatusListener
 * callbacks. All four extend BaseCallback, so removeListener accepts any of them, while only the
 * registration and sync listeners also have a typed remove method.
 */
package com.telmerex.sdk.api;

import com.mobile.access.sdk.api.error.SdkException;
import com.telmerex.sdk.api.listener.BaseCallback;
import com.telmerex.sdk.api.listener.ConnectionListener;
import com.telmerex.sdk.api.listener.EventListener;
import com.telmerex.sdk.api.listener.StateListener;
import com.telmerex.sdk.api.listener.StatusListener;
import com.telmerex.sdk.api.model.ConfigScope;
import com.telmerex.sdk.api.model.FileInfo;
import com.telmerex.sdk.api.model.FileStatus;
import com.telmerex.sdk.api.model.KeyFormat;
import com.telmerex.sdk.api.model.NotificationType;
import com.telmerex.sdk.api.model.Transport;

import java.util.List;

/**
 * Public entry point, obtained through SdkFactory.getInstance. Methods declaring SdkException
 * carry a ReadyCheck in it; the others, such as isStarted, unregister and listFiles, throw no
 * checked exception.
 */
public interface SdkApi
{

    /**
     * Accepts any listener type, because every listener interface here extends BaseCallback; this
     * is the only remove path for file and message listeners.
     */
    void removeListener(BaseCallback callback);

    void setRegistrationListener(EventListener listener) throws SdkException;

    void setSyncListener(ConnectionListener listener) throws SdkException;

    void setFileListener(StateListener listener) throws SdkException;

    void setMessageListener(StatusListener listener) throws SdkException;

    void requestAddFile(FileInfo file) throws SdkException;

    void activateFile(FileInfo file, ConfigScope scope, boolean isHidden) throws SdkException;

    void finishRegistration(String token);

    /**
     * Takes the list of transports to register together with a NotificationType, and declares no
     * SdkException, unlike most calls that touch interfaces.
     */
    void registerInterface(String version, List<Transport> interfaces, NotificationType notificationType);

    void setEnabled(boolean enable) throws SdkException;

    void sendData(byte[] data, KeyFormat format, Transport transport) throws SdkException;

    boolean isStarted();

    boolean isInterfaceAvailable(Transport transport) throws SdkException;

    void removeRegistrationListener(EventListener listener);

    void removeSyncListener(ConnectionListener listener);

    void removeFile(FileInfo file) throws SdkException;

    boolean isRegistered() throws SdkException;

    boolean isInterfaceEnabled(Transport transport) throws SdkException;

    void unregister();

    void activateInterface(Transport transport) throws SdkException;

    void synchronize();

    /**
     * Returns every file without a filter and can fail with SdkException, while listFiles below
     * narrows by FileStatus.
     */
    List<FileInfo> getFiles() throws SdkException;

    /**
     * Takes the same four arguments as CoreApi.start, but that method declares CoreException where
     * this one declares nothing.
     */
    void start(long projectId, String projectName, String appKey, String host);

    List<FileInfo> listFiles(FileStatus statusFilter);

}
