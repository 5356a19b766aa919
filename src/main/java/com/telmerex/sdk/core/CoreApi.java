/*
 * Declares the core-level counterpart of SdkApi. It has the same listener setters and removers,
 * but works in core types (BleRecord for files, InterfaceType for interfaces, MessageMode for
 * message formats) and signals failure with CoreException. Besides the operations, it lists
 * incoming callbacks, mostly on-prefixed methods that take an SdkStatus or an event's data. Of
 * these callbacks, only onRegistrationFinished declares CoreException.
 */
package com.telmerex.sdk.core;

import android.content.Context;

import com.quanenix.mobile.sdk.core.plugin.ManagerException;
import com.f.a.a.d.b.model.AddressingMode;
import com.quanenix.mobile.sdk.core.types.DefaultType;
import com.quanenix.mobile.sdk.core.types.HardwareState;
import com.quanenix.mobile.sdk.core.types.InterfaceType;
import com.quanenix.mobile.sdk.core.types.MessageMode;
import com.mobile.sdk.internal.core.model.DeviceInfo;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.mobile.sdk.internal.core.model.data.PushPlatform;
import com.quanenix.mobile.sdk.core.types.file.FileDefinition;
import com.quanenix.mobile.sdk.core.types.file.FileKey;
import com.f.a.a.d.a.d.Config;
import com.f.a.a.d.a.d.FileInfo;
import com.mobile.access.sdk.internal.backend.registration.RegistrationCallback;
import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.d.core.SdkStatus;
import com.telmerex.sdk.api.listener.BaseCallback;
import com.telmerex.sdk.api.listener.ConnectionListener;
import com.telmerex.sdk.api.listener.EventListener;
import com.telmerex.sdk.api.listener.StateListener;
import com.telmerex.sdk.api.listener.StatusListener;
import com.telmerex.sdk.api.model.Priority;

import java.util.ArrayList;
import java.util.List;

public interface CoreApi
{

    /**
     * The only method here that takes an Android Context.
     */
    void attachContext(Context context);

    void removeListener(BaseCallback callback);

    void setRegistrationListener(EventListener listener);

    void setSyncListener(ConnectionListener listener);

    void setFileListener(StateListener listener);

    void setMessageListener(StatusListener listener);

    void removeRegistrationListener(EventListener listener);

    void removeSyncListener(ConnectionListener listener);

    /**
     * Priority is the only type from the public model package used here; everything else is a
     * listener or a core type.
     */
    void setPriority(Priority priority) throws CoreException;

    void setRssiThreshold(int dB) throws CoreException;

    void disableFile(BleRecord record, boolean skipCheck) throws CoreException;

    void sendDeviceInfo(DeviceInfo settings) throws CoreException;

    /**
     * Has the same shape as StatusListener.readerLcMessagePollingEvent, with MessageMode and
     * InterfaceType standing in for KeyFormat and Transport.
     */
    void onMessagePolling(MessageMode mode, InterfaceType type);

    void sendTo(InterfaceType type, HardwareState hardwareState);

    void activateInterface(InterfaceType type) throws CoreException;

    void updateFileFromServer(Config config) throws CoreException;

    void finishRegistration(String token);

    /**
     * Takes a RegistrationCallback as its last argument and declares no CoreException.
     */
    void registerDevice(String deviceName, String accessToken, PushPlatform info, RfInterfaces interfaceConfig, RegistrationCallback callback);

    void setEnabled(boolean enabled) throws CoreException;

    void onSdkStatus(SdkStatus status);

    /**
     * Each registration and status callback below takes an SdkStatus. onRegistrationStarted also
     * carries a registration token and onRegistrationFinished a registration key.
     */
    void onRegistrationStarted(SdkStatus status, String registrationToken);

    void onRegistrationStartFailed(SdkStatus status);

    /**
     * Unlike onRegistrationStartFailed and onRegistrationStarted, this variant declares
     * CoreException.
     */
    void onRegistrationFinished(SdkStatus status, String registrationKey) throws CoreException;

    void onRegistrationFinishFailed(SdkStatus status);

    void onUnregisterDone(SdkStatus status);

    void onSynchronizeDone(SdkStatus status);

    List<BleRecord> listFiles() throws CoreException;

    /**
     * Declared to return the concrete ArrayList, whereas listFiles above returns a List.
     */
    ArrayList<BleRecord> listActiveFiles() throws CoreException;

    String getApiKey() throws CoreException;

    String getToken() throws CoreException;

    String getDeviceId() throws CoreException;

    String getUserId() throws CoreException;

    String getLabel();

    String getVersion();

    PushPlatform getCredentials() throws CoreException;

    DeviceInfo getSettings() throws CoreException;

    String getSerialNumber() throws CoreException;

    /**
     * The FileInfo here is the imported com.f.a.a.d.a.d.FileInfo, not the public
     * com.telmerex.sdk.api.model.FileInfo.
     */
    List<FileInfo> getRecords() throws CoreException;

    /**
     * Returns a ManagerException as a value and itself declares no exception.
     */
    ManagerException getStatus();

    RfInterfaces getDeviceRfInterfaces() throws CoreException;

    RfInterfaces getSupportedInterfaces() throws CoreException;

    String getPendingRegistrationToken() throws CoreException;

    /**
     * Takes one String and returns one String, and can fail with CoreException.
     */
    String exchangeData(String data) throws CoreException;

    boolean isEnabled() throws CoreException;

    /**
     * canHandle and isRegistered declare CoreException; isStarted below declares none.
     */
    boolean canHandle(InterfaceType type) throws CoreException;

    boolean isRegistered() throws CoreException;

    boolean isStarted();

    void init() throws CoreException;

    void synchronize();

    void unregister();

    void clear();

    /**
     * onFileRead and onFileWritten declare no exception, unlike the file operations below that
     * take the same BleRecord.
     */
    void onFileRead(BleRecord file, InterfaceType type);

    void onFileWritten(BleRecord file, InterfaceType type);


    void addFile(BleRecord record) throws CoreException;

    /**
     * Has the same shape as SdkApi.activateFile, with BleRecord and DefaultType in place of
     * FileInfo and ConfigScope, plus the same hidden flag.
     */
    void updateFile(BleRecord rec, DefaultType type, boolean isHidden) throws CoreException;

    void deleteFile(BleRecord file) throws CoreException;

    void removeFile(BleRecord file) throws CoreException;

    void resetFile(BleRecord file) throws CoreException;

    void enableFile(BleRecord file) throws CoreException;

    /**
     * Takes the same id, reader type and interface as onProjectEvent. Unlike
     * StatusListener.readerConnectEvent, neither method has a ProjectIdType parameter.
     */
    void onAppEvent(long id, int readerType, InterfaceType type);

    void onProjectEvent(long id, int readerType, InterfaceType type);

    /**
     * Uses the same AddressingMode type as onConnected, onDisconnected and cancelRequest, but
     * takes no request id.
     */
    void performRequest(long id, AddressingMode addressingMode, InterfaceType type) throws CoreException;

    /**
     * A reader has disconnected.
     * @param reqId - request
     * @param lcAddr - type of address
     * @param interfaceType - type of interface
     */
    void onDisconnected(long reqId, AddressingMode lcAddr, InterfaceType interfaceType);

    /**
     * onDisconnected and onConnected take the same request id, addressing mode and interface as
     * cancelRequest. Of the three, only cancelRequest declares CoreException.
     */
    void onConnected(long reqId, AddressingMode lcAddr, InterfaceType interfaceType);

    void cancelRequest(long reqId, AddressingMode lcAddr, InterfaceType interfaceType) throws CoreException;

    void onFileUpdated(BleRecord record);

    void onFileChanged(BleRecord record);

    /**
     * Three loaders each return a BleRecord, starting from a FileDefinition, a FileId or a FileKey
     * respectively.
     */
    BleRecord loadFile(FileDefinition file) throws CoreException;

    BleRecord loadObject(FileId oid) throws CoreException;

    BleRecord loadProject(FileKey configuration) throws CoreException;

    void processResponse(byte[] lclData, InterfaceType type);

    /**
     * Core counterpart of SdkApi.sendData, with MessageMode and InterfaceType in place of
     * KeyFormat and Transport.
     */
    void sendData(byte[] data, MessageMode mode, InterfaceType type) throws CoreException;

    /**
     * Takes the same arguments as sendData but declares no CoreException, so callers get none
     * from it.
     */
    void onMessageReceived(byte []data, MessageMode mode, InterfaceType type);

    void start(long projectId, String projectName, String appKey, String host) throws CoreException;
}
