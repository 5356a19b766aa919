/*
 * Coordinates an Android SDK core made of a backend client, a JSON plugin, a storage manager, a
 * transport manager, a file manager and an event dispatcher, and relays results from each to
 * registered listeners. init builds the dispatcher, the managers and the backend. start then
 * creates the plugin and storage once, pushes stored settings into the plugin and reloads any
 * stored registration. Registration runs in steps: registerDevice asks the backend,
 * onRegistrationStarted records a pending token, and onRegistrationFinished writes the new session
 * to storage and reloads it. Backend and plugin callbacks arrive through the overridden on*
 * methods and are mostly forwarded to the dispatcher, while failures from lower layers are
 * rewrapped as SdkException with the original status.
 */
package com.telmerex.sdk.core;

import android.content.Context;

import com.telmerex.sdk.api.listener.BaseCallback;
import com.telmerex.sdk.api.listener.ConnectionListener;
import com.telmerex.sdk.api.listener.EventListener;
import com.telmerex.sdk.api.listener.StateListener;
import com.telmerex.sdk.api.listener.StatusListener;
import com.telmerex.sdk.api.model.Priority;
import com.f.a.a.d.a.d.Config;
import com.f.a.a.d.a.d.FileInfo;
import com.mobile.access.sdk.internal.backend.registration.RegistrationCallback;
import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.b.model.ResultCode;
import com.mobileaccess.sdk.lib.core.backend.BackendClient;
import com.mobileaccess.sdk.lib.core.backend.BackendException;
import com.mobileaccess.sdk.lib.core.backend.impl.BackendClientImpl;
import com.mobileaccess.sdk.lib.core.device.DeviceInfoException;
import com.mobileaccess.sdk.lib.core.device.DeviceInfoProvider;
import com.sdk.mobile.core.internal.event.EventDispatcher;
import com.quanenix.mobile.sdk.core.plugin.ManagerException;
import com.quanenix.mobile.sdk.core.plugin.PluginManager;
import com.f.a.a.d.b.model.AddressingMode;
import com.quanenix.mobile.sdk.core.types.DefaultType;
import com.mobile.sdk.internal.core.model.DeviceInfo;
import com.quanenix.mobile.sdk.core.types.HardwareState;
import com.quanenix.mobile.sdk.core.types.InterfaceType;
import com.quanenix.mobile.sdk.core.types.MessageMode;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.mobile.sdk.internal.core.model.data.ConnectionMode;
import com.quanenix.mobile.sdk.core.types.file.FileDefinition;
import com.quanenix.mobile.sdk.core.types.file.FileKey;
import com.mobile.sdk.internal.core.model.data.PushPlatform;
import com.f.a.a.c.plugin.PluginException;
import com.f.a.a.c.plugin.PluginInterface;
import com.f.a.a.c.plugin.json.JsonPluginInterface;
import com.access.mobile.sdk.core.plugin.model.ConfigParam;
import com.access.mobile.sdk.core.plugin.model.PluginFile;
import com.f.a.storage.StorageException;
import com.f.a.storage.StorageManager;
import com.quanenix.mobile.sdk.core.transport.TransportException;
import com.quanenix.mobile.sdk.core.transport.TransportManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public class SdkController implements CoreApi {

    /**
     * Created and initialized in init; configureBackend sets its host, connection security and
     * credentials on every start call.
     */
    private BackendClient backend;
    /**
     * Event dispatcher built with this controller in init; every listener setter adds to it and
     * every forwarding callback dispatches through it, so it must exist before any listener is
     * added.
     */
    private EventDispatcher callbacks;
    /**
     * Passed to the backend on each synchronize; it is only ever turned on, by synchronize when it
     * finds metaDataInvalid set.
     */
    private boolean autoReconnect = false;
    /**
     * Created in the first start pass; until then any method that reads or writes settings through
     * it fails with a NullPointerException.
     */
    private StorageManager storage;
    /**
     * Built with the Android context in start and given this controller as its listener before its
     * own init runs.
     */
    private PluginInterface plugin;
    /**
     * Transport manager made in init; start feeds it the plugin's supported interfaces, and it
     * answers isSupported, isActive and the enabled flag.
     */
    private TransportManager interfaces;
    /**
     * Holds the loaded file records: loadFiles fills it, checkMetaData and checkFiles compare it
     * with the plugin, and cleanUp clears it.
     */
    private PluginManager fileManager;
    /**
     * Mirrors the first-run flag in storage; isRegistered returns it.
     */
    private boolean registered;
    private boolean backendStarted = false;
    /**
     * Device info source: readLocal gives the live values, readCached the settings view and
     * readStored the saved copy, while save and write update it.
     */
    private DeviceInfoProvider deviceInfoProvider;
    /**
     * Lets sendDeviceInfo upload to the backend once; onSdkStatus clears it on any status so the
     * next call uploads again.
     */
    private boolean deviceInfoSent = false;
    /**
     * Token from onRegistrationStarted; completeRegistration stores it as the session data, after
     * which onRegistrationFinished sets it to null.
     */
    private String pendingRegistrationToken ="";
    /**
     * True from onRegistrationStarted until a successful onRegistrationFinished or an
     * onRegistrationStartFailed; finishRegistration refuses to act without it.
     */
    private boolean registrationPending = false;
    /**
     * This field and the next two are captured by registerDevice and handed to
     * completeRegistration; only this one is cleared once registration finishes.
     */
    private RfInterfaces supportedInterfaces = null;
    private String registrationName=null;
    private PushPlatform pushToken=null;
    /**
     * Last failure of updateFileFromServer, kept until getStatus reads and clears it.
     */
    private ManagerException fileException = null;
    /**
     * Set when stored files no longer match the plugin inventory, or when a start fails with
     * auto-reconnect on. The next synchronize() turns it into auto-reconnect.
     */
    private boolean metaDataInvalid = false;
    /**
     * Not reassigned anywhere in this class, so configureBackend always asks the backend for a
     * secure connection.
     */
    private boolean useSecureConnection = true;
    /**
     * Set at the end of a successful start; while it is false, each start call rebuilds plugin and
     * storage, so a start that throws midway is repeated in full next time.
     */
    private boolean initialized;
    /**
     * Supplied by attachContext and needed by the plugin and storage constructors, so it has to be
     * attached before the first start.
     */
    private Context context = null;
    /**
     * In-memory copy of the stored session id, returned by getLabel; loadStoredState and storeData
     * set it, while cleanUp and an unregistered load clear it.
     */
    private String storedData = null;

    /**
     * Id that activateInterface registers with the transport manager; it is loaded from storage
     * and changed by storeMobileAppId only while unregistered.
     */
    private long mobileAppId = 0;

    private long projectId = 0;

    public SdkController() {
        // These flags already default to false; the chain only makes the starting state explicit.
        registered = backendStarted = deviceInfoSent = registrationPending = registered =  metaDataInvalid = initialized = false;
    }

    @Override
    public synchronized void attachContext(Context context) {
        // Only stores the reference; nothing reads it until the first start.
        this.context = context;
    }

    @Override
    public void init() throws SdkException {
        // Must run before start, which uses the transport manager created here. The plugin
        // and storage are created later, in start.
        try {
            // create base components
            callbacks = new EventDispatcher(this);
            fileManager = new PluginManager(this);
            interfaces = new TransportManager(this);
            deviceInfoProvider = new DeviceInfoProvider(this);

            // create backend
            backend = new BackendClientImpl();
            // The core is attached before backend init, and a BackendException from either call is
            // wrapped with its status.
            backend.attachCore(this);
            backend.init();
        } catch (BackendException e) {
            throw new SdkException(e.getStatus(),"Error while initialize the SDK",e);
        }
    }

    /**
     * Creates the plugin and the storage on the first call, configures the backend
     * and stores the project id.
     *
     * @param projectId     the id of the project to which the SDK should be registered.
     * @param projectName   the name of the project to which the SDK should be registered.
     * @param appKey     the api key of the project to which the SDK should be registered.
     * @param host     the url of the backend
     * @throws SdkException if the plugin, the storage or the backend cannot be initialized
     */
    @Override
    public synchronized void start(long projectId, String projectName, String appKey, String host) throws SdkException {
        try {
            if (!initialized) {
                // create plugin and try to connect
                plugin = new JsonPluginInterface(context);
                plugin.setListener(this);
                // Plugin init has to come first because getSupportedInterfaces queries the plugin,
                // and the transport manager must know that support before configurePlugin checks
                // isSupported(BLE).
                plugin.init();

                // pass the interfaces supported by the plugin to the transport manager
                interfaces.updateSupport(getSupportedInterfaces());

                // open the storage
                storage = new StorageManager(context, this);
                // Storage opens after the plugin; configurePlugin and loadStoredState both read
                // from it.
                storage.init();

                // prepare the plugin
                configurePlugin();

                // load final settings from storage
                loadStoredState();
            }

            // set the backend credentials to start communication
            configureBackend(projectName, appKey, host);

            // loadStoredState has already run, so the checks below see the restored flag. With
            // secure storage ready, a stored registration is reloaded through
            // unusedDefinitionCheck with only BLE recorded as a registered interface. Otherwise
            // the project id is kept as the mobile app id, which does nothing if a registration
            // was found, and device info is synced for registered SDKs.
            if (!initialized) {
                // secure storage
                if (storage.isReady()) {
                    storage.migrate(projectId);
                    if (hasStoredRegistration()) {
                        unusedDefinitionCheck(new RfInterfaces(true, false));
                    }
                }
                // no secure storage
                else {
                    // store the mobile app id
                    this.storeMobileAppId(projectId);

                    if (isRegistered()) {
                        syncDeviceInfo();
                    }
                }
            }
            // Updated on every call; registerDevice and onRegistrationFinished use this value
            // later.
            this.projectId = projectId;
            initialized = true;
        } catch (PluginException | StorageException e) {
            // Only plugin and storage failures are wrapped here; SdkException from helpers such as
            // configurePlugin propagates unwrapped, and in both cases initialized stays false.
            throw new SdkException(e.getStatus(),"Error while initialize the SDK",e);
        }
    }

    /**
     * Live values from readLocal are merged with the cached settings, and the result reaches
     * sendDeviceInfo only if it is valid, so an invalid merge is neither saved nor sent.
     */
    public void syncDeviceInfo() throws SdkException {
        // prepare device information
        DeviceInfo rawInfo = retrieveDeviceInfo();
        DeviceInfo mergedInfo = DeviceInfo.merge(rawInfo, getSettings());

        // send only valid device information
        if (mergedInfo.isValid()) {
            sendDeviceInfo(mergedInfo);
        }
    }

    /**
     * Configures the plugin with the power level and the RSSI threshold from storage
     * and with the SDK version.
     *
     * @throws SdkException if the plugin cannot be configured
     */
    public void configurePlugin() throws SdkException {
        try {
            // send power level
            ConnectionMode connectionMode = storage.getConnectionMode();
            if (interfaces.isSupported(InterfaceType.BLE))
            {
                plugin.setConfigParam(ConfigParam.POWER_LEVEL, connectionMode.toString());
            }

            // send RSSI to plugin
            int rssi =  storage.getRssi();
            if (interfaces.isSupported(InterfaceType.BLE))
            {
                plugin.setConfigParam(ConfigParam.RSSI, Integer.toString(rssi));
            }

            // An encoding failure surfaces as SdkException from getSdkVersionBase64 and bypasses
            // the catch below.
            plugin.setConfigParam(ConfigParam.SDK_VERSION, getSdkVersionBase64());


        } catch (PluginException | StorageException | TransportException e) {
            throw new SdkException(e.getStatus(),"Error while configure plugin",e);
        }
    }

    /**
     * Sends the value from retrieveDeviceId, the certificate hash slot written by storeSessionData
     * and onSdkStatus, to the plugin as DEVICE_ID; a storage failure in that read escapes as
     * SdkException rather than through this catch.
     */
    public void sendDeviceId() throws SdkException {
        try {
            plugin.setConfigParam(ConfigParam.DEVICE_ID, retrieveDeviceId());
        } catch (PluginException e) {
            throw new SdkException(e.getStatus(),"Error while configure plugin",e);
        }
    }


    /**
     * The configureBackend method set all information for the backend object to
     * set the backend credentials. After this call the backend is ready to
     * communicate with the backend.
     *
     * @param projectName project id as string
     * @param appKey key to get authorization
     * @param host the url of the backend
     * @throws SdkException this exception returned if the host url or secure connection property cannot set
     */
    public void configureBackend(String projectName, String appKey, String host) throws SdkException {
        try {
            // The host is set before getCertificates, which reads backend.getUrl() to choose a
            // certificate set.
            backend.setHost(host);

            // set secure mode and certificates
            backend.setSecureConnection(useSecureConnection, getCertificates());

            backend.setProjectId(projectName);
            backend.setAppKey(appKey);
        } catch (BackendException e) {
            throw new SdkException(e.getStatus(),"Error while configure backend",e);
        }
    }

    @Override
    public void setRssiThreshold(int dB) throws SdkException {

        // The accepted range is -128 to 127, a signed byte: -70 passes, while 128 or -129 is
        // rejected with WRONG_PARAMETER before anything is stored.
        if (dB > 127 || dB < -128)
        {
            SdkStatus status = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER,"RSSI out of range");
            throw new SdkException(status,"Error while setting RSSI threshold");
        }
        try {
            // set parameters
            storage.setRssi(dB);
            // Storage is written before the plugin, so if the plugin rejects the value the new
            // threshold is still kept, and configurePlugin sends it on the next full start pass.
            plugin.setConfigParam(ConfigParam.RSSI, Integer.toString(dB));
        }
        catch (PluginException | StorageException e) {
                throw new SdkException(e.getStatus(),"Error while setting RSSI threshold",e);
        }
    }

    @Override
    public void setPriority(Priority priority) throws SdkException {

        ConnectionMode mode;
        // A null priority fails the switch itself with a NullPointerException; the default branch
        // only catches enum constants that are not listed.
        switch (priority) {
            case HIGH:
                mode = ConnectionMode.high;
                break;
            case MEDIUM:
                mode = ConnectionMode.medium;
                break;
            case LOW:
                mode = ConnectionMode.low;
                break;
            case ULTRALOW:
                mode = ConnectionMode.ultralow;
                break;
            default:
                SdkStatus status = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER,"Unknown value "+priority);
                throw new SdkException(status,"Error while setting BLE output power");
        }

        try {
            // set parameters
            storage.setConnectionMode(mode);
            // The mode is stored even without BLE support; only the plugin update depends on it.
            if (interfaces.isSupported(InterfaceType.BLE))
            {
                plugin.setConfigParam(ConfigParam.POWER_LEVEL, mode.toString());
            }
        }
        catch (PluginException | StorageException | TransportException e) {
            throw new SdkException(e.getStatus(),"Error while setting BLE output power",e);
        }
    }

    @Override
    public synchronized boolean isStarted() {
        // True once start has completed, whether or not a registration exists.
        return initialized;
    }

    /**
     * Loads the mobile app id from storage.
     *
     * @throws SdkException if the storage cannot be read
     */
    public void loadMobileAppId() throws SdkException {
        // Reads the same storage slot that storeMobileAppId writes with setExpirationTime.
        try {
            // load mobileAppId from storage
            mobileAppId = storage.getExpirationTime();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while loading settings from storage",e);
        }
    }

    /**
     * This method runs the loadPlugins method in the plugin manager.
     *
     * @throws SdkException if the files cannot be loaded
     */
    public void loadFiles() throws SdkException {
        try {
            fileManager.loadPlugins();
        } catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error while loading files from storage",e);
        }
    }

    /**
     * Marks metadata invalid as soon as one plugin inventory entry has no matching file in the
     * file manager. The flag is never cleared here, only by synchronize().
     */
    public void checkMetaData() throws SdkException {
        // Example: with inventory A, B, C and B missing from the file manager, the flag is set and
        // C is never looked up; an empty inventory, or one where every file is found, leaves the
        // flag as it was.
        boolean invalid = false;
        try {
            ArrayList<PluginFile> inventory = this.plugin.getInventory();
            for (PluginFile pluginIf : inventory) {
                // get reference
                FileId fileRef = pluginIf.getFileId();
                try {
                    // can be found
                    this.fileManager.findByFileRef(fileRef);
                } catch (ManagerException e) {
                    invalid = true;
                    break;
                }
            }
            if (invalid) {
                this.metaDataInvalid = true;
            }
        }
        catch (PluginException e) {
            throw new SdkException(e.getStatus(),"Error while checking meta data ",e);
        }
        catch (Exception e) {
            // Any other exception, including runtime ones from the lookups, becomes GENERAL_ERROR
            // with the cause attached.
            SdkStatus status = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR,"Error",e);
            throw new SdkException(status,"Error while checking meta data",e);
        }
    }

    /**
     * Reactivates files that are active in the file manager but not active on the plugin. Example:
     * an active record whose plugin state is inactive, or for which the plugin reports
     * FILE_NOT_FOUND, is passed to activate; one already active on the plugin is left alone, and
     * inactive records are skipped.
     */
    public void checkFiles() throws SdkException {
        try{
            List<BleRecord> files = this.fileManager.getPlugins();
            for (BleRecord file : files) {
                if (!file.isActive()) {
                    continue;
                }

                // create file reference
                FileId reference = new FileId(file.getFileKey().getType(), file.getFileKey().getBytes());
                // Starts as true so that the FILE_NOT_FOUND path falls through to activate.
                boolean inactive = true;
                try {
                    // get state from plugin
                    inactive = !this.plugin.getFileState(reference).isActive();
                } catch (PluginException e) {
                    // file is not available on plugin --> but active in storage
                    if (e.getStatus().getReason().getCode() != ResultCode.FILE_NOT_FOUND.getCode()) {
                        // error not expected
                        throw new PluginException(e.getStatus());
                    }
                }

                if (inactive) {
                    this.fileManager.activate(file);
                }
            }
        }
        catch (ManagerException | PluginException e) {
            // Other plugin errors rethrown above land here with their status; the first error ends
            // the loop, so later records are not checked.
            throw new SdkException(e.getStatus(),"Error while checking files ",e);
        }
        catch (Exception e) {
            SdkStatus status = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR,"Error",e);
            throw new SdkException(status,"Error while checking files",e);
        }
    }

    /**
     * Local registration state is dropped before the plugin and storage calls; if one of those
     * throws, fileManager, storedData and registered are already cleared.
     */
    public void cleanUp() throws SdkException {
        try {
            fileManager.clear();
            storedData=null;
            registered=false;
            plugin.afterRegistration();
            storage.clearSession();
            storage.ensureDatabase();
        } catch (StorageException  | PluginException e) {
            throw new SdkException(e.getStatus(),"Error while clean up",e);
        }
    }

    /**
     * completeRegistration calls this so the new registration's device info starts from the
     * provider's reset state.
     */
    public void resetDeviceInfo() {
        deviceInfoProvider.reset();
    }

    /**
     * Copies only the BLE and HCE flags into a fresh RfInterfaces before saving; activateInterface
     * reads this stored pair back.
     */
    public void storeInterfaces(RfInterfaces interfaces) throws SdkException {
        try {
            boolean ble = interfaces.isBle();
            boolean hce = interfaces.isHce();
            // save information in database
            storage.setRfInterfaces(new RfInterfaces(ble, hce));
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while store registered interfaces",e);
        }
    }

    public void storeMobileAppId(long mobileAppId) throws SdkException {
        try {
            // While registered, the id is neither stored nor changed, so the stored value survives
            // later start calls. completeRegistration relies on cleanUp having cleared
            // registered first.
            if (!isRegistered()) {
                // save in storage
                storage.setExpirationTime(mobileAppId);

                // save locally
                this.mobileAppId = mobileAppId;
            }
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error storing mobile app id",e);
        }
    }

    /**
     * This and the next two lookups search by key, definition and file reference, each turning a
     * ManagerException into SdkException.
     */
    @Override
    public BleRecord loadProject(FileKey key) throws SdkException {
        try {
            return fileManager.findByName(key);
        } catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error while getting file "+key,e);
        }
    }

    @Override
    public BleRecord loadFile(FileDefinition definition) throws SdkException {
        try {
            return fileManager.findByDefinition(definition);
        } catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error getting file with file definition id "+definition,e);
        }
    }

    @Override
    public BleRecord loadObject(FileId reference) throws SdkException {
        try {
            return fileManager.findByFileRef(reference);
        } catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error getting file with filename "+reference,e);
        }
    }

    /**
     * Reads records straight from storage, whereas listFiles asks the file manager for its pending
     * ones.
     */
    @Override
    public ArrayList<BleRecord> listActiveFiles() throws SdkException {
        try {
            return storage.getBleRecords();
        }
        catch (StorageException  e) {
            throw new SdkException(e.getStatus(),"Error while loading files from storage",e);
        }
    }

    @Override
    public List< BleRecord> listFiles() throws SdkException {
        try {
            return this.fileManager.getPending();
        }
        catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error while getting files",e);
        }
    }

    /**
     * Read and clear: the first call after a failed updateFileFromServer returns that exception,
     * and later calls return null until another failure.
     */
    @Override
    public ManagerException getStatus() {
        ManagerException status = fileException;
        fileException = null;
        return status;
    }

    /**
     * This and removeFile change only storage, not the file manager's records.
     */
    @Override
    public void addFile(BleRecord record) throws SdkException {
        try {
            // add to storage
            storage.saveBleRecord(record);
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while storing file "+record,e);
        }
    }

    @Override
    public void removeFile(BleRecord record) throws SdkException {
        try {
            storage.removeBleRecord(record);
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while removing file "+record,e);
        }
    }


    @Override
    public void resetFile(BleRecord record) throws SdkException {
        try {
            // reset file states
            fileManager.resetPlugin(record);
        }
        catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error while resetting file states"+record,e);
        }
    }

    @Override
    public void enableFile(BleRecord record) throws SdkException {
        try {
            fileManager.enable(record);
        }
        catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error while activate file "+record,e);
        }
    }

    @Override
    public void disableFile(BleRecord record, boolean skipCheck) throws SdkException {

        try {
            fileManager.disable(record, skipCheck);
        }
        catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error while deactivate file "+record,e);
        }
    }

    /**
     * Touches neither storage nor the file manager; it only asks the plugin to set the file state
     * from the record.
     */
    @Override
    public void deleteFile(BleRecord record) throws SdkException {
        try {
            this.plugin.setFileStateFromRequest(record);
        } catch (PluginException e) {
            throw new SdkException(e.getStatus(),"Error while setting file state "+record,e);
        }
    }


    /**
     * defaultMode and clearState go unchanged to the file manager's applyDefault.
     */
    @Override
    public void updateFile(BleRecord record, DefaultType defaultMode, boolean clearState) throws SdkException {
        try {
            fileManager.applyDefault(record, defaultMode, clearState);

        } catch (ManagerException e) {
            throw new SdkException(e.getStatus(),"Error while setting file default mode to file "+record,e);
        }
    }

    /**
     * Returns the stored hardware id, which onSdkStatus writes from merged device info.
     */
    @Override
    public String getDeviceId() throws SdkException {
        try {
            return storage.getHardwareId();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while getting the SDK version from storage",e);
        }
    }

    /**
     * Encodes the fixed string from getVersion through CoreUtils; configurePlugin sends the result
     * as SDK_VERSION.
     */
    public String getSdkVersionBase64() throws SdkException {
        try {
            return CoreUtils.encodeIp(getVersion());
        } catch (CoreErrorWrapper coreErrorWrapper) {
            throw new SdkException(coreErrorWrapper.getStatus(),"Error while converting sdk version to base64",coreErrorWrapper);
        }
    }

    /**
     * readLocal gives the current device values, getSettings below reads the provider's cached
     * copy, and syncDeviceInfo merges the two.
     */
    public DeviceInfo retrieveDeviceInfo() throws SdkException {
        try {
            return deviceInfoProvider.readLocal();
        } catch (DeviceInfoException e) {
            throw new SdkException(e.getStatus(),"Error while retrieving device infos",e);
        }
    }

    @Override
    public DeviceInfo getSettings() throws SdkException {
        try {
            return deviceInfoProvider.readCached();
        } catch (DeviceInfoException e) {
            throw new SdkException(e.getStatus(),"Error while retrieving device infos",e);
        }
    }

    /**
     * getSerialNumber returns the stored device model, getApiKey the serial and getToken the
     * firmware, each written by onSdkStatus from merged device info.
     */
    @Override
    public String getSerialNumber() throws SdkException {
        try {
            return storage.getDeviceModel();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while retrieving device infos",e);
        }
    }

    @Override
    public String getApiKey() throws SdkException {
        try {
            return storage.getSerial();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while retrieving device infos",e);
        }
    }

    @Override
    public String getToken() throws SdkException {
        try {
            return storage.getFirmware();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while retrieving device infos",e);
        }
    }

    @Override
    public PushPlatform getCredentials() throws SdkException {
        try {
            return storage.getPushPlatform();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while retrieving device infos",e);
        }
    }

    /**
     * Writes the push token slot that getUserId reads; completeRegistration fills it with the
     * registration name, and onSdkStatus with the merged info's network value.
     */
    public void storePushToken(String val) throws SdkException {
        try {
            storage.setPushToken(val);
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while setting push token",e);
        }
    }

    @Override
    public String getUserId() throws SdkException {
        try {
            return storage.getPushToken();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while getting push token",e);
        }
    }

    /**
     * Stores the push platform that getCredentials returns; completeRegistration passes the value
     * kept by registerDevice.
     */
    public void setPushToken(PushPlatform token) throws SdkException {
        try {
            storage.setPushPlatform(token);
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while setting push token",e);
        }
    }

    /**
     * Asks the plugin, so it needs the plugin created in start; getDeviceRfInterfaces reads the
     * stored device copy instead.
     */
    @Override
    public RfInterfaces getSupportedInterfaces() throws SdkException {
        try {
            return plugin.getSupportedInterfaces();
        } catch (PluginException e) {
            throw new SdkException(e.getStatus(),"Error while the supported interfaces from plugin",e);
        }
    }

    @Override
    public RfInterfaces getDeviceRfInterfaces() throws SdkException {
        try {
            return storage.getDeviceRfInterfaces();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while the supported interfaces from storage",e);
        }
    }

    /**
     * A storage read failure counts as no registered interfaces, so BLE and HCE are then both
     * refused with INTERFACE_NOT_REGISTERED. An interface that is already active is unregistered
     * first, so the id is registered afresh with the current mobileAppId field.
     */
    @Override
    public void activateInterface(InterfaceType type) throws SdkException {
        try {
            RfInterfaces interfaces;
            try {
                interfaces = storage.getRfInterfaces();
            } catch (StorageException e1) {
                interfaces = new RfInterfaces(false, false);
            }
            switch (type) {
                case BLE: {
                    if (!interfaces.isBle()) {
                        SdkStatus status = CoreUtils.buildErrorMessage(CoreError.INTERFACE_NOT_REGISTERED,"interface not registered");
                        throw new SdkException(status,"interface not registered");
                    }
                    break;
                }
                case HCE:
                    if (!interfaces.isHce()) {
                        SdkStatus status = CoreUtils.buildErrorMessage(CoreError.INTERFACE_NOT_REGISTERED,"interface not registered");
                        throw new SdkException(status,"interface not registered");
                    }
                    break;
                default: {
                    SdkStatus status = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER,"unknown interface");
                    throw new SdkException(status,"unknown interface not registered");
                }
            }

            try {
                // canHandle wraps its TransportException as SdkException, which the inner catch
                // does not catch, so that failure leaves this method directly.
                if (canHandle(type)) {
                    this.interfaces.unregisterId(mobileAppId, AddressingMode.MobileAppIdMode, type);
                }
            } catch (TransportException e) {
                // ignored, the id is registered again below
            }

            this.interfaces.registerId(mobileAppId, AddressingMode.MobileAppIdMode, type);

        } catch (TransportException e) {
            throw new SdkException(e.getStatus(),"Error while activating the interface",e);
        }
    }

    /**
     * Passes id, addressing and interface straight to the plugin; the mobileAppId here is the
     * caller's argument, not the field.
     */
    @Override
    public void performRequest(long mobileAppId, AddressingMode addressing, InterfaceType interfaceType) throws SdkException {
        // activate interface

            try {
                plugin.activateInterface(mobileAppId, addressing, interfaceType);
            } catch (PluginException e) {
                throw new SdkException(e.getStatus(),"Error while activate the interface",e);
            }

    }

    @Override
    public void cancelRequest(long mobileAppId, AddressingMode addressing, InterfaceType interfaceType) throws SdkException {
        try {
            plugin.deactivateInterface(mobileAppId, addressing, interfaceType);
        } catch (PluginException e) {
            throw new SdkException(e.getStatus(),"Error while deactivate the interface",e);
        }
    }

    /**
     * Reports whether the transport manager holds the interface as active.
     */
    @Override
    public boolean canHandle(InterfaceType interfaceType) throws SdkException {

        try {
            return interfaces.isActive(interfaceType);
        } catch (TransportException e) {
            throw new SdkException(e.getStatus(),"Error while check if the interface is activated",e);
        }
    }


    @Override
    public void registerDevice(String key, String mobileAppId, PushPlatform pushToken, RfInterfaces interfaces, RegistrationCallback callback) {
        // The arguments are kept for onRegistrationFinished, which finishes the registration once
        // the backend answers. A backend failure goes through onRegistrationStartFailed, which also
        // clears any pending registration.
        try {
            // These fields are overwritten by each call, so a second registerDevice before the
            // first finishes changes what onRegistrationFinished stores.
            this.supportedInterfaces = interfaces;
            this.registrationName = mobileAppId;
            this.pushToken = pushToken;
            // Uses the projectId from the last start call.
            backend.register(projectId, mobileAppId, pushToken, key, interfaces, callback);
        } catch (BackendException e) {
            onRegistrationStartFailed(e.getStatus());
        }
    }

    @Override
    public void finishRegistration(String token) {
        // check state
        try {
            // Only valid between onRegistrationStarted and the end of that registration. Otherwise
            // listeners get a GENERAL_ERROR through the registration-finished channel.
            if (this.registrationPending) {

                // The token given here goes to the backend; completeRegistration later stores the
                // one kept from onRegistrationStarted.
                backend.completeRegistration(token);

            } else
            {
                SdkStatus status = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR,"no pending registration");
                onRegistrationFinishFailed(status);
            }
        } catch (BackendException e) {
            onRegistrationFinishFailed(e.getStatus());
        }
    }

    @Override
    public void unregister() {
        // Without a registration, the warning goes through onUnregisterDone, which triggers cleanup
        // only for an ok status or BACKEND_REMOTE_ERROR.
        if (isRegistered())
        {
            try {
                // Only a BackendException thrown right here is reported from this method, and it
                // goes to onUnregisterDone like the not-registered case.
                backend.start();
            }
            catch (BackendException e) {
                onUnregisterDone(e.getStatus());
            }
        }
        else {
            SdkStatus status = CoreUtils.buildErrorMessage(CoreError.SDK_NOT_REGISTERED,"not registered");
            onUnregisterDone(status);
        }
    }

    @Override
    public void synchronize() {
        try {
            try {
                // write(null) runs on every call, before the started check, and a
                // DeviceInfoException from it is ignored.
                deviceInfoProvider.write(null);
            } catch (DeviceInfoException e) {
            }
            // Only one start runs at a time. The flag is set after setAutoReconnect succeeds and
            // cleared by onSynchronizeDone, so repeated calls before the result arrives only clear
            // the device info.
            if (this.backendStarted) {
                return;
            }
            // Invalid metadata turns auto-reconnect on for this and every later start; nothing in
            // this class turns it off again. metaDataInvalid is cleared here, and onSynchronizeDone
            // sets it again if this start fails while auto-reconnect is on.
            if (this.metaDataInvalid) {
                this.autoReconnect = true;
                this.metaDataInvalid = false;
            }
            this.backend.setAutoReconnect(this.autoReconnect);
            this.backendStarted = true;

            this.notifyStarted();
        } catch (BackendException e) {
            // If setAutoReconnect throws, backendStarted stays false and no started event is sent,
            // but onSynchronizeDone still reports the failure; with autoReconnect on, it also sets
            // metaDataInvalid again, which was just cleared.
            onSynchronizeDone(e.getStatus());
        }
    }

    @Override
    public String getLabel() {
        return storedData;
    }

    /**
     * The in-memory copy is set before storage, so if setSessionId fails, getLabel already returns
     * the new value.
     */
    public void storeData(String token) throws SdkException {
        try {
            storedData = token;
            storage.setSessionId(token);
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while store data",e);
        }
    }

    /**
     * Reads the session id that loadStoredState copies into storedData.
     */
    public String retrieveStoredData() throws SdkException {
        try {
            return storage.getSessionId();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while retrieve stored data",e);
        }
    }

    @Override
    public String getPendingRegistrationToken() throws SdkException {
        // Throws only after the pending token was cleared by onRegistrationStartFailed or by a
        // completed registration.
        if (pendingRegistrationToken == null)
        {
            SdkStatus status = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR,"No pending registration found");
            throw new SdkException(status,"No pending registration found");
        }
        return pendingRegistrationToken;
    }

    /**
     * Writes the certificate hash slot, the same one retrieveDeviceId reads, so the registration
     * key becomes the DEVICE_ID that sendDeviceId passes to the plugin.
     */
    public void storeSessionData(String registrationKey) throws SdkException {
        try {
            storage.setCertificateHash(registrationKey);
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while store data",e);
        }
    }

    public String retrieveDeviceId() throws SdkException {
        try {
            return storage.getCertificateHash();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while retrieve stored data",e);
        }
    }

    @Override
    public boolean isRegistered() {
        return this.registered;
    }

    /**
     * Storage's active flag is the persisted registration state. setRegistered below writes
     * storage first and the field second, so a storage failure leaves the field unchanged.
     */
    public boolean hasStoredRegistration() throws SdkException {
        try {
            return storage.isActive();
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while retrieve stored data",e);
        }
    }
    public void setRegistered(boolean val) throws SdkException {
        try {
            this.storage.setActive(val);
            this.registered = val;
        } catch (StorageException e) {
            throw new SdkException(e.getStatus(),"Error while setting stored data",e);
        }
    }

    /**
     * The enabled flag lives in the transport manager; this getter and setEnabled only delegate to
     * it.
     */
    @Override
    public boolean isEnabled() {
        return interfaces.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.interfaces.setEnabled(enabled);
    }


    /**
     * Goes only to the transport manager; unlike onFileChanged, it does not notify listeners.
     */
    @Override
    public void onFileUpdated(BleRecord record) {
        // inform interface
        interfaces.syncPlugin(record);
    }

    @Override
    public String exchangeData(String data) throws SdkException {
        // Every exception is reduced to GENERAL_ERROR; the cause is carried only inside the
        // status, not as the SdkException's cause.
        try {
            return this.plugin.exchangeData(data);
        }
        catch (Exception e) {
            SdkStatus status = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR,"Error while communicate with the plugin",e);
            throw new SdkException(status,"Error while communicate with the plugin");
        }
    }

    @Override
    public void sendData(byte[] message, MessageMode mode, InterfaceType type) throws SdkException {

          try {
              // send through SDK plugin
              plugin.sendMessage(message, mode, type);
          } catch (PluginException e) {
              SdkStatus status;
              // A full message queue keeps the plugin's own status so callers can tell it apart;
              // every other plugin failure becomes GENERAL_ERROR.
              if (ResultCode.LC_MESSAGE_QUEUE_FULL.getCode() == e.getStatus().getReason().getCode()) {
                  status = e.getStatus();
              }
              else {
                  status = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error while sending message", e);
              }
              throw new SdkException(status,"Error while sending message",e);
          }
    }

    @Override
    public void updateFileFromServer(Config data) throws SdkException {
        try {
            // add the file to the file cache
            this.fileManager.addPlugin(data);
        } catch (ManagerException e) {
            // The failure is stored for getStatus and thrown as well; the thrown SdkException
            // carries its status but not the exception as cause.
            this.fileException = e;
            throw new SdkException(e.getStatus(),"Error while handling file update from server");
        }
    }

    @Override
    public List<FileInfo> getRecords() throws SdkException {

        try {
            // get all loaded files
            return this.fileManager.getPluginData();
        }
        catch (ManagerException e) {
            // Only the ManagerException's status is kept; the exception itself is not attached.
            throw new SdkException(e.getStatus(),"Error while getting file info");
        }
    }

    @Override
    public void sendDeviceInfo(DeviceInfo deviceInfo) throws SdkException {
        // check the correctness of the device information
        deviceInfo.isValid();

        // Save on Database first of all
        deviceInfoProvider.save(deviceInfo);
        if (this.deviceInfoSent)
        {
            return;
        }
        // Saving happens on every call, but only the first call after construction or after
        // onSdkStatus reaches the backend; because the flag is set before the upload, a failed
        // upload still blocks later uploads until onSdkStatus resets it.
        this.deviceInfoSent = true;

        // now try to send to backend
        try {
            this.backend.sendDeviceInfo(deviceInfo);
        } catch (BackendException e) {
            throw new SdkException(e.getStatus(),"Error while send device infos to backend");
        }
    }

    /**
     * Listener registration and removal go straight to the dispatcher created in init, so calling
     * them before init throws a NullPointerException.
     */
    @Override
    public void setFileListener(StateListener listener) {
        callbacks.addStatusListener(listener);
    }

    @Override
    public void setMessageListener(StatusListener listener) {
        callbacks.addMessageListener(listener);
    }

    @Override
    public void setRegistrationListener(EventListener listener) {
        callbacks.addRegistrationListener(listener);
    }

    @Override
    public void removeRegistrationListener(EventListener listener) {
        callbacks.removeRegistrationListener(listener);
    }

    @Override
    public void setSyncListener(ConnectionListener listener) {
        callbacks.addSyncListener(listener);
    }

    @Override
    public void removeSyncListener(ConnectionListener listener) {
        callbacks.removeSyncListener(listener);
    }

    @Override
    public void removeListener(BaseCallback callback) {
        callbacks.removeListener(callback);
    }

    /**
     * Any status, even a failure, re-arms the backend upload in sendDeviceInfo. On success the
     * saved device info is merged with live values, and each non-null field of a valid merge is
     * written to its storage slot: the salt goes to the BLE role slot, the network value to the
     * push token, and the label to the certificate hash that retrieveDeviceId returns.
     */
    @Override
    public void onSdkStatus(SdkStatus state) {
        deviceInfoSent = false;
        if (!state.isOk())
        {
            return;
        }

        try {
            // get stored device information
            DeviceInfo storedInfo = deviceInfoProvider.readStored();
            // Without saved device info there is nothing to merge, and storage and the provider
            // stay unchanged.
            if (storedInfo == null)
                return;

            DeviceInfo mergedInfo = DeviceInfo.merge(retrieveDeviceInfo(), storedInfo);
            if (mergedInfo.isValid())
            {
                if (mergedInfo.getDeviceModel() != null) {
                    storage.setDeviceModel(mergedInfo.getDeviceModel());
                }
                if (mergedInfo.getSerial() != null) {
                    storage.setSerial(mergedInfo.getSerial());
                }
                if (mergedInfo.getFirmware() != null) {
                    storage.setFirmware(mergedInfo.getFirmware());
                }
                if (mergedInfo.getHardwareId() != null) {
                    storage.setHardwareId(mergedInfo.getHardwareId());
                }
                if (mergedInfo.getSalt() != null) {
                    storage.setBleRole(mergedInfo.getSalt());
                }
                if (mergedInfo.getNetwork() != null) {
                    storage.setPushToken(mergedInfo.getNetwork());
                }
                if (mergedInfo.getLabel() != null) {
                    storage.setCertificateHash(mergedInfo.getLabel());
                }
            }

            // The merged info is written back even when it is not valid; errors here are dropped,
            // so this callback never passes a failure on.
            deviceInfoProvider.write(mergedInfo);
        }
        catch (DeviceInfoException | StorageException | SdkException e) {
            // ignored
        }
    }

    /**
     * This and the following event callbacks pass their arguments to the dispatcher unchanged.
     */
    @Override
    public void onFileRead(BleRecord file, InterfaceType interfaceType) {
        callbacks.dispatchFileRead(file, interfaceType);
    }

    @Override
    public void onFileWritten(BleRecord file, InterfaceType interfaceType) {
        callbacks.dispatchFileWritten(file, interfaceType);
    }

    @Override
    public void onMessageReceived(byte[] message, MessageMode mode, InterfaceType interfaceType) {
        callbacks.dispatchMessage(message, mode, interfaceType);
    }

    @Override
    public void onAppEvent(long id, int readerType, InterfaceType interfaceType) {
        callbacks.dispatchAppEvent(id, readerType, interfaceType);
    }

    @Override
    public void onProjectEvent(long id, int readerType, InterfaceType interfaceType) {
        callbacks.dispatchProjectEvent(id, readerType, interfaceType);
    }

    @Override
    public void sendTo(InterfaceType interfaceType, HardwareState state) {
        // The transport manager learns the new hardware state before listeners are told.
        interfaces.onStateChanged(interfaceType, state);
        callbacks.dispatchHardwareState(interfaceType, state);
    }

    @Override
    public void onRegistrationStarted(SdkStatus status, String registrationToken) {
        // Marks a registration as pending; finishRegistration and onRegistrationFinished rely on
        // this state and token.
        this.registrationPending=true;
        this.pendingRegistrationToken=registrationToken;
        callbacks.dispatchRegistrationStarted(status);
    }

    @Override
    public void onRegistrationStartFailed(SdkStatus status) {
        // Ends any pending registration; getPendingRegistrationToken throws after this.
        this.registrationPending = false;
        this.pendingRegistrationToken = null;
        callbacks.dispatchRegistrationStarted(status);
    }

    @Override
    public void onRegistrationFinished(SdkStatus status, String registrationKey) throws SdkException {
        try {
            completeRegistration(projectId, this.pendingRegistrationToken, this.registrationName,this.pushToken, registrationKey, this.supportedInterfaces);
            // Cleared only after completeRegistration succeeds; on failure the pending token,
            // supportedInterfaces and registrationPending stay set, and registrationName and
            // pushToken are kept in both cases.
            this.pendingRegistrationToken=null;
            this.supportedInterfaces = null;
            this.registrationPending = false;
        }
        catch (SdkException e) {
            // report the status of the failure
            status = e.getStatus();
            throw new SdkException(e.getStatus(),"Error while finishing registration",e);
        } finally {
            // Listeners always get a registration-finished event. On failure they get the failure's
            // status, not the one passed in.
            callbacks.dispatchRegistrationFinished(status);
        }
    }

    @Override
    public void onRegistrationFinishFailed(SdkStatus state) {
        // Only notifies; unlike onRegistrationStartFailed, it leaves any pending registration in
        // place, so finishRegistration can be called again.
        callbacks.dispatchRegistrationFinished(state);
    }

    @Override
    public void onUnregisterDone(SdkStatus state) {
        // BACKEND_REMOTE_ERROR also cleans up local state; a cleanUp failure is dropped, and
        // listeners get the original status either way.
        if (state.isOk() || state.getCode() == SdkStatus.StatusCode.BACKEND_REMOTE_ERROR) {
            try {
                cleanUp();
            }
            catch (SdkException e)
            {

            }
        }
        callbacks.dispatchUnregistration(state);
    }

    @Override
    public void onConnected(long mobileAppId, AddressingMode addressing, InterfaceType interfaceType) {
        // forward event
        callbacks.dispatchDeviceEvent(mobileAppId, addressing, interfaceType);
    }

    @Override
    public void onDisconnected(long mobileAppId, AddressingMode addressing, InterfaceType interfaceType) {
        // forward event
        callbacks.dispatchDeviceEventEnd(mobileAppId, addressing, interfaceType);
    }

    @Override
    public void onMessagePolling(MessageMode status, InterfaceType interfaceType) {
        callbacks.dispatchMessagePolling(status, interfaceType);
    }

    /**
     * synchronize calls this once the backend has accepted the auto-reconnect setting.
     */
    public void notifyStarted() {
        callbacks.dispatchSyncStarted();
    }

    @Override
    public void onSynchronizeDone(SdkStatus state) {
        // reset started
        this.backendStarted = false;

        // remember invalid metadata for the next start
        if (!state.isOk() && this.autoReconnect) {
            this.metaDataInvalid = true;
        }

        // notify listener
        callbacks.dispatchSyncResult(state);
    }

    @Override
    public void clear() {
        // Releases the dispatcher only; the controller's other state is untouched.
        callbacks.release();
    }

    @Override
    public void onFileChanged(BleRecord file) {
        // forward event
        callbacks.dispatchFileChanged(file);
    }

    @Override
    public String getVersion() {
        // Fixed version string that getSdkVersionBase64 encodes for the plugin.
        return "2.0.6.0";
    }

    @Override
    public void processResponse(byte[] response, InterfaceType interfaceType) {
        // Passes the raw response and its interface to the dispatcher.
        callbacks.dispatchCommand(response, interfaceType);
    }

    /**
     * start uses this for a stored registration with secure storage: it records BLE-only
     * interfaces, reloads the stored state a second time, sends the device id again after
     * loadStoredState's own send, and uploads live device info.
     */
    private void unusedDefinitionCheck(RfInterfaces interfaces) throws SdkException {
        storeInterfaces(interfaces);
        loadStoredState();
        sendDeviceId();
        sendDeviceInfo(retrieveDeviceInfo());
    }

    /**
     * Order matters here. cleanUp clears registered first, so storeMobileAppId below is not
     * skipped by isRegistered. setRegistered(true) then writes the flag that hasStoredRegistration
     * reads, so loadStoredState reloads the new session instead of marking the SDK unregistered.
     */
    private void completeRegistration(long projectId, String projectName, String mobileAppId, PushPlatform pushToken, String registrationKey, RfInterfaces interfaces) throws SdkException {

        // cleanUp also drops the loaded files, so the new registration starts from an empty file
        // manager.
        cleanUp();
        resetDeviceInfo();
        // The project id is stored as the mobile app id, and the pending registration token,
        // passed in as projectName, becomes the session data that getLabel returns.
        storeMobileAppId(projectId);
        storeData(projectName);
        storePushToken(mobileAppId);
        setPushToken(pushToken);
        storeSessionData(registrationKey);
        storeInterfaces(interfaces);
        setRegistered( true);

        // reload the state
        loadStoredState();
        sendDeviceId();
        // A fresh DeviceInfo carrying only the plugin's interfaces; sendDeviceInfo saves it and
        // uploads it only if the sent flag is clear.
        DeviceInfo root = new DeviceInfo();
        root.setInterfaces(getSupportedInterfaces());
        sendDeviceInfo(root);
    }

    /**
     * Loads the stored data, the mobile app id and the files from storage if a
     * registration is stored, otherwise marks the SDK as not registered.
     *
     * @throws SdkException if the stored state cannot be loaded or checked
     */
    private void loadStoredState() throws SdkException {

        // load registration state from storage
        if (hasStoredRegistration()) {
            // loadFiles runs before the two checks because both look up records in the file
            // manager.
            this.registered = true;
            this.storedData = retrieveStoredData();
            loadMobileAppId();
            loadFiles();
            sendDeviceId();
            checkMetaData();
            checkFiles();
        }
        else  {
            // This branch removes nothing from storage or the file manager; only the in-memory
            // flag and copy are reset.
            this.registered = false;
            this.storedData = null;
        }
    }

    private Certificate[] getCertificates() {
        // A malformed URL counts as no match, so the secondary set is used; the host is lowercased
        // before the suffix test, so its case does not matter.
        boolean special = false;
        try {
            URL url = new URL(backend.getUrl());
            special = url.getHost().toLowerCase().endsWith("backend.example");
        } catch (MalformedURLException e) {
        }
        return special ? this.storage.getPrimaryCertificates() : this.storage.getSecondaryCertificates();
    }
}
