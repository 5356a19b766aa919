/*
 * Exposes a core controller through the SdkApi interface as one facade per process, and turns core
 * failures into SdkException values that carry a ReadyCheck status. getInstance builds the facade
 * lazily from an application context, and construction attaches that context to the core and
 * initializes it. Most operations first check that the core is started, and some also check that
 * it is registered; they then convert public enums to core types through private converters and
 * forward the call to the core. Registration, unregistration and synchronize report a failed
 * precondition through core callbacks instead of throwing, while the other operations throw
 * SdkException, in some cases undeclared through sneakyThrow.
 */
package com.mobile.access.sdk;

import android.app.Service;
import android.content.Context;

import com.telmerex.sdk.api.SdkApi;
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
import com.telmerex.sdk.api.model.PushService;
import com.telmerex.sdk.api.model.ReadyCheck;
import com.telmerex.sdk.api.model.ResultCode;
import com.telmerex.sdk.api.model.Transport;
import com.telmerex.sdk.core.CoreApi;
import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreException;
import com.telmerex.sdk.core.CoreUtils;
import com.telmerex.sdk.core.SdkController;
import com.quanenix.mobile.sdk.core.types.DefaultType;
import com.quanenix.mobile.sdk.core.types.InterfaceType;
import com.quanenix.mobile.sdk.core.types.MessageMode;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.mobile.sdk.internal.core.model.data.PushPlatform;
import com.quanenix.mobile.sdk.core.types.file.FileDefinition;
import com.quanenix.mobile.sdk.core.types.file.FileKey;
import com.quanenix.mobile.sdk.core.types.file.PluginState;
import com.mobile.access.sdk.internal.backend.registration.RegistrationCallback;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.status.ProductInfoMapper;
import com.f.a.a.status.StatusMapper;

import java.util.ArrayList;
import java.util.List;

public class SdkFacade implements SdkApi {

    /**
     * Set once, under the lock, just before the facade is built. It holds the caller's application
     * context, or the Service itself when that Service has no application context.
     */
    private static Context appContext;

    /**
     * Guards only the first creation in getInstance; reads of an existing instance never take it.
     */
    private static final Object lock = new Object();

    /**
     * Volatile, so the unlocked first read in getInstance sees a fully constructed facade that
     * another thread published inside the lock.
     */
    private static volatile SdkApi instance = null;

    /**
     * Created in the constructor; every public operation delegates to this object.
     */
    private CoreApi core;

    /**
     * The core gets the context before init runs. A CoreException from init becomes an
     * SdkException with GENERAL_ERROR, and because construction then fails, instance stays null
     * and the next getInstance call tries again.
     */
    private SdkFacade(final Context context) throws SdkException {

        core = new SdkController();

        core.attachContext(context);

        try {
            core.init();
        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }

    /**
     * Double-checked lazy creation. The context is used only by the first call that succeeds;
     * later calls return the existing facade whatever context they pass, even null. A null context
     * or a failed init surfaces as an SdkException rethrown through sneakyThrow, so this method
     * needs no throws clause.
     */
    public static SdkApi getInstance(final Context context) {

        try {
            SdkApi result = instance;

            if (result == null) {
                synchronized (lock) {
                    // Read again under the lock, because another thread may have created the
                    // facade between the unlocked check and taking the lock.
                    result = instance;

                    if (result == null) {

                        if (context == null) {

                            final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Context is null, not valid");

                            final ReadyCheck status = StatusMapper.mapResult(ResultCode.GENERAL_ERROR, message);

                            throw new SdkException(status);
                        }

                        // The singleton keeps the application context rather than the caller's own
                        // component context, which it would otherwise hold for its whole lifetime.
                        appContext = context.getApplicationContext();


                        // Fallback for a Service whose getApplicationContext returns null; the
                        // Service itself is then used.
                        if (appContext == null && context instanceof Service) {
                            appContext = context;
                        }


                        // Reached when the application context is null and the caller is not a
                        // Service.
                        if (appContext == null) {

                            final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Context is null, not valid");

                            final ReadyCheck status = StatusMapper.mapResult(ResultCode.GENERAL_ERROR, message);

                            throw new SdkException(status);
                        }

                        // Assigned only after the constructor returns, so a failed init never
                        // publishes a half-built facade.
                        instance = new SdkFacade(appContext);

                        result = instance;
                    }
                }
            }

            return result;
        } catch (final Throwable t) {
            // sneakyThrow never returns; its RuntimeException return type only lets this throw
            // statement compile.
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isStarted() {
        return core.isStarted();
    }

    @Override
    public void start(long projectId, String projectName, String appKey, String host) {
        try {
            try {

                core.start(projectId, projectName, appKey, host);

            } catch (final NullPointerException | CoreException e) {

                final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

                throw new SdkException(status);
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * @return the core's registration state
     * @throws SdkException in case the sdk has not been started or the core reported an error
     */
    @Override
    public boolean isRegistered() throws SdkException {

        ensureStarted();

        try {

            return core.isRegistered();

        }  catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }

    @Override
    public void setEnabled(boolean enabled) throws SdkException {
        ensureStarted();

        try {

            core.setEnabled(enabled);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }

    @Override
    public void registerInterface(String serialNr, List<Transport> interfaces, NotificationType callbackType) {

        // No customer ID and no push service are passed; register maps the null push to
        // PushPlatform.UNKNOWN.
        register(serialNr, interfaces, callbackType, null, null);

    }

    /**
     * Problems are never thrown from here. Not started or an unknown push type is passed to
     * core.onRegistrationStartFailed, and the method returns without registering. A null
     * callbackType or interfaces list throws NullPointerException from the switch or the loop.
     */
    public void register(String serialNr, List<Transport> interfaces, NotificationType callbackType, final String customerID, final PushService push) {

        try {
            ensureStarted();

        } catch (final SdkException e) {

            final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.NOT_STARTED, "sdk not started");

            core.onRegistrationStartFailed(message);

            return;
        }

        final RegistrationCallback mode;

        // Any value other than EMAIL or SMS, including values added to the enum later, falls into
        // NONE.
        switch (callbackType) {
            case EMAIL:
                mode = RegistrationCallback.EMAIL;
                break;
            case SMS:
                mode = RegistrationCallback.SMS;
                break;
            case NONE:
            default:
                mode = RegistrationCallback.NONE;
                break;
        }

        boolean hasNFC = false;

        boolean hasBLE = false;

        // Only BLE and NFC_HCE set a flag, and repeats change nothing. For example, [BLE, BLE]
        // gives hasBLE true and hasNFC false, and an empty list leaves both false.
        for (final Transport nextInterface : interfaces) {

            if (nextInterface == Transport.BLE) {
                hasBLE = true;
            }

            if (nextInterface == Transport.NFC_HCE) {
                hasNFC = true;
            }
        }

        // The constructor takes BLE first and NFC second, the reverse of the order in which the
        // flags are declared above.
        final RfInterfaces potentialRfInterfaces = new RfInterfaces(hasBLE, hasNFC);

        final PushPlatform type;

        try {
            // Only a null push or GCM gets through; any other PushService stops the registration
            // before registerDevice is called.
            type = toDeviceInfo(push);

        } catch (final CoreException e) {

            final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Unknown Push Token type");

            core.onRegistrationStartFailed(message);

            return;
        }

        // customerID and push may be null when called from registerInterface. A null push becomes
        // PushPlatform.UNKNOWN.
        core.registerDevice(serialNr, customerID, type, potentialRfInterfaces, mode);
    }

    /**
     * When not started, the token is dropped and the error is reported as a failed registration
     * finish; nothing is thrown.
     */
    @Override
    public void finishRegistration(final String token) {

        try {
            ensureStarted();

        } catch (final SdkException e) {

            final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.NOT_STARTED, "sdk not started");

            core.onRegistrationFinishFailed(message);

            return;
        }

        core.finishRegistration(token);
    }

    /**
     * When not started, the unregistration is skipped and reported as failed.
     */
    @Override
    public void unregister() {

        try {
            ensureStarted();

        } catch (final SdkException e) {

            final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.NOT_STARTED, "sdk not started");

            core.onUnregisterDone(message);

            return;
        }

        core.unregister();
    }

    /**
     * Needs both started and registered. If either is missing, it is reported as a failed
     * synchronization and synchronize is skipped.
     */
    @Override
    public void synchronize() {

        try {
            ensureStarted();

        } catch (final SdkException e) {

            final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.NOT_STARTED, "sdk not started");

            core.onSynchronizeDone(message);

            return;
        }

        // Checked after the started test, so a facade that is not started reports NOT_STARTED
        // rather than SDK_NOT_REGISTERED.
        try {
            ensureRegistered();

        } catch (final SdkException e) {

            final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.SDK_NOT_REGISTERED, "sdk not registered");

            core.onSynchronizeDone(message);

            return;
        }

        core.synchronize();
    }

    @Override
    public List<FileInfo>getFiles() throws SdkException {

        ensureStarted();

        try {

            final List<BleRecord> files = core.listFiles();

            // Sized to the core list, which the result matches one for one.
            final List<FileInfo> result = new ArrayList<>(files.size());

            for (final BleRecord nextFile : files) {

                final FileInfo next = ProductInfoMapper.toModuleInfo(nextFile);

                result.add(next);
            }

            return result;

        } catch (final CoreException e) {
            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }


    @Override
    public List<FileInfo>listFiles(FileStatus status) {

        try {
            ensureStarted();

            try {

                final List<BleRecord> files = core.listFiles();

                // Converted once, outside the loop. A FileStatus not listed in toCoreFileState
                // maps to unknown, so only records in the unknown state are returned. A null
                // status throws NullPointerException from the switch.
                final PluginState expected = toCoreFileState(status);

                final List<FileInfo> result = new ArrayList<>(files.size());

                for (final BleRecord nextFile : files) {

                    // Enum constants are compared by identity; records in any other state are
                    // skipped.
                    if (nextFile.getState() != expected) {
                        continue;
                    }

                    final FileInfo next = ProductInfoMapper.toModuleInfo(nextFile);

                    result.add(next);
                }

                return result;

            } catch (final CoreException e) {

                final ReadyCheck readyCheck = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

                throw new SdkException(readyCheck);
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }


    @Override
    public void requestAddFile(final FileInfo file) throws SdkException {
        ensureStarted();

        try {

            final BleRecord myFile = resolveFile(file);

            core.enableFile(myFile);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.ACTIVATE_FILE_FAILED, e);

            throw new SdkException(status);
        }
    }


    @Override
    public void removeFile(final FileInfo file) throws SdkException {
        // As in requestAddFile, a resolve failure keeps GENERAL_ERROR, and only a disableFile
        // failure gets DEACTIVATE_FILE_FAILED.
        ensureStarted();

        try {

            final BleRecord myFile = resolveFile(file);

            core.disableFile(myFile, false);

        }  catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.DEACTIVATE_FILE_FAILED, e);

            throw new SdkException(status);
        }
    }


    @Override
    public void activateFile(final FileInfo file,
                             final ConfigScope scope,
                             final boolean enabled) throws SdkException {

        ensureStarted();

        try {

            // The scope is converted before the file is resolved, so an unknown scope fails
            // without any core lookup.
            final DefaultType myType = toFileDefault(scope);

            final BleRecord myFile = resolveFile(file);

            core.updateFile(myFile, myType, enabled);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }


    @Override
    public boolean isInterfaceAvailable(final Transport transport) throws SdkException {
        ensureStarted();

        try {
            final RfInterfaces interfaces = core.getSupportedInterfaces();

            switch (transport) {
                case BLE:
                    return interfaces.isBle();
                case NFC_HCE:
                    return interfaces.isHce();
                default:
                    return false;
            }
        } catch (final CoreException e) {
            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);
            throw new SdkException(status);
        }
    }


    @Override
    public boolean isInterfaceEnabled(final Transport transport) throws SdkException {
        ensureStarted();

        try {
            // toRfInterface throws a CoreException for an unsupported transport, which becomes an
            // SdkException with GENERAL_ERROR.
            final InterfaceType myType = toRfInterface(transport);

            return core.canHandle(myType);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }


    /**
     * Unlike synchronize, a missing start or registration throws here.
     */
    @Override
    public void activateInterface(final Transport transport) throws SdkException {
        ensureStarted();

        ensureRegistered();

        try {

            // An unsupported transport is reported as ACTIVATE_RF_INTERFACE_FAILED, the same as a
            // core failure.
            final InterfaceType myType = toRfInterface(transport);

            core.activateInterface(myType);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.ACTIVATE_RF_INTERFACE_FAILED, e);

            throw new SdkException(status);
        }
    }


    @Override
    public void sendData(final byte[] message,
                         final KeyFormat mode,
                         final Transport nextInterface)
            throws SdkException {
        ensureStarted();

        final MessageMode type;

        switch (mode) {
            case PLAIN:
                type = MessageMode.PLAIN;
                break;

            case ENCRYPTED_MACED_FILE_KEYS:
                type = MessageMode.ENCRYPTED_MACED_FILE_KEYS;
                break;

            default: {
                 final SdkStatus details = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "LC message mode is not supported");

                 final ReadyCheck readyCheck = StatusMapper.mapResult(ResultCode.LC_MESSAGE_SEND_FAILED, details);

                 throw new SdkException(readyCheck);
               }
        }

        if (message == null) {

            final SdkStatus details = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "LC message must not be null");

            final ReadyCheck readyCheck = StatusMapper.mapResult(ResultCode.LC_MESSAGE_SEND_FAILED, details);

            throw new SdkException(readyCheck);
        }

        if (message.length > 200) {

            final SdkStatus details = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "LC message must not be greater than 200 bytes");

            final ReadyCheck readyCheck = StatusMapper.mapResult(ResultCode.LC_MESSAGE_SEND_FAILED, details);

            throw new SdkException(readyCheck);
        }

        try {

            // An unsupported transport is caught below and reported as LC_MESSAGE_SEND_FAILED.
            final InterfaceType coreInterface = toRfInterface(nextInterface);

            core.sendData(message, type, coreInterface);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.LC_MESSAGE_SEND_FAILED, e);

            throw new SdkException(status);
        }
    }


    @Override
    public void setFileListener(final StateListener listener) throws SdkException {

        try {
            checkListener(listener);

            core.setFileListener(listener);

        }catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }


    @Override
    public void setMessageListener(final StatusListener callback) throws SdkException {

        try {
            checkListener(callback);

            core.setMessageListener(callback);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }


    @Override
    public void setRegistrationListener(final EventListener callback) throws SdkException {

        try {
            checkListener(callback);

            core.setRegistrationListener(callback);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }


    @Override
    public void removeRegistrationListener(final EventListener callback) {

        if (callback == null) {
            return;
        }

        core.removeRegistrationListener(callback);
    }


    @Override
    public void setSyncListener(final ConnectionListener callback) throws SdkException {

        try {

            checkListener(callback);

            core.setSyncListener(callback);

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }


    @Override
    public void removeSyncListener(final ConnectionListener callback) {

        if (callback == null) {
            return;
        }

        core.removeSyncListener(callback);
    }


    @Override
    public void removeListener(final BaseCallback callback) {

        if (callback == null) {
            return;
        }

        core.removeListener(callback);
    }

    /**
     * Throws an SdkException in case the core reports that the SDK has not been started.
     */
    private void ensureStarted() throws SdkException {

        // "Started" here is core.isStarted(), the same check isStarted returns.
        if (core.isStarted()) {
            return;
        }

        // The detail carries NOT_STARTED, while the outer result code is GENERAL_ERROR.
        final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.NOT_STARTED, "SDK is not started. Call start(...) at least once.");

        final ReadyCheck status = StatusMapper.mapResult(ResultCode.GENERAL_ERROR, message);

        throw new SdkException(status);
    }

    /**
     * Throws an SdkException in case the core reports that the SDK is not registered.
     */
    private void ensureRegistered() throws SdkException {

        // The message is built up front so both paths report SDK_NOT_REGISTERED. A CoreException
        // from isRegistered is treated as not registered, and its cause is dropped.
        final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.SDK_NOT_REGISTERED,"SDK is not registered.");

        try {

            final ReadyCheck status = StatusMapper.mapResult(ResultCode.GENERAL_ERROR, message);

            if (!core.isRegistered()) {
                throw new SdkException(status);
            }
        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapResult(ResultCode.GENERAL_ERROR, message);

            throw new SdkException(status);
        }
    }

    /**
     * An active file is looked up by a key built from its size and data, and a hidden one by a
     * definition built from its size and name. Active is tested first, so a file that is both
     * active and hidden takes the key path; a file that is neither is rejected as FILE_INVALID. A
     * null file throws NullPointerException, which this method does not catch.
     */
    private BleRecord resolveFile(final FileInfo myFile) throws SdkException {

        try {
            if (myFile.isActive()) {

                final FileKey key = new FileKey(myFile.getSize(), myFile.getData());

                return core.loadProject(key);

            } else if (myFile.isHidden()) {

                final FileDefinition definition = new FileDefinition(myFile.getSize(), myFile.getName());

                return core.loadFile(definition);

            } else {

                final SdkStatus message = CoreUtils.buildErrorMessage(CoreError.FILE_INVALID, "File not valid");

                final ReadyCheck status = StatusMapper.mapResult(ResultCode.GENERAL_ERROR, message);

                throw new SdkException(status);
            }

        } catch (final CoreException e) {

            final ReadyCheck status = StatusMapper.mapThrowable(ResultCode.GENERAL_ERROR, e);

            throw new SdkException(status);
        }
    }

    /**
     * Maps each listed status one to one. Any other value yields unknown instead of throwing,
     * unlike the other converters.
     */
    private PluginState toCoreFileState(final FileStatus myStatus) {

        switch (myStatus) {
            case AVAILABLE:
                return PluginState.available;

            case DEPLOY_IN_PROGRESS:
                return PluginState.deploy_in_progress;

            case DEPLOYED:
                return PluginState.deployed;

            case REJECTED:
                return PluginState.rejected;

            case REMOVE_IN_PROGRESS:
                return PluginState.remove_in_progress;

            case REMOVED:
                return PluginState.removed;

            case REQUEST_ADD:
                return PluginState.request_add;

            case REQUEST_REMOVE:
                return PluginState.request_remove;

            default:
                return PluginState.unknown;
        }

    }


    /**
     * Only BLE and NFC_HCE are mapped. Any other value throws a WRONG_PARAMETER CoreException,
     * which each caller reports under its own ResultCode.
     */
    private InterfaceType toRfInterface(final Transport transport) throws CoreException {

        switch (transport) {
            case BLE:
                return InterfaceType.BLE;

            case NFC_HCE:
                return InterfaceType.HCE;

            default:
                final SdkStatus details = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "RF interface not supported");

                throw new CoreException(details, "RF interface not supported");
        }
    }


    /**
     * MOBILE_APP_DEFAULT maps to GLOBAL_DEFAULT and LC_PROJECT_DEFAULT to PROJECT_DEFAULT; any
     * other scope throws WRONG_PARAMETER.
     */
    private DefaultType toFileDefault(final ConfigScope scope) throws CoreException {

        switch (scope) {
            case MOBILE_APP_DEFAULT:
                return DefaultType.GLOBAL_DEFAULT;

            case LC_PROJECT_DEFAULT:
                return DefaultType.PROJECT_DEFAULT;

            default:
                final SdkStatus details = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "Unknown File Default mode");

                throw new CoreException(details, "Unknown File Default mode");
        }
    }


    /**
     * Null maps to UNKNOWN and GCM to GCM; any other push service throws WRONG_PARAMETER, which
     * register reports as an unknown push token type.
     */
    private PushPlatform toDeviceInfo(final PushService push) throws CoreException {

        if (push == null) {
            return PushPlatform.UNKNOWN;
        }

        switch (push) {
            case GCM:
                return PushPlatform.GCM;

            default:
                final SdkStatus details = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER,"Unknown Push Type");

                throw new CoreException(details, "Unknown Push Type");
        }
    }


    /**
     * Throws CoreException rather than SdkException, so the listener setters can wrap it in the
     * same catch block they use for core failures.
     */
    private void checkListener(final BaseCallback listener) throws CoreException {

        if (listener != null) {
            return;
        }

        final SdkStatus details = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER,"Listener is not valid");

        throw new CoreException(details,
                                "Listener is not valid");
    }

    /**
     * Rethrows any throwable, including checked ones, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException. The cast is unchecked and erased at
        // run time, so the original throwable propagates unchanged even if it is a checked
        // exception.
        throw (T) thrown;
    }
}
