/*
 * Translates each PluginInterface call into a JSON request passed to a SecurePlugin through the
 * BridgeTransport handle method, and turns the JSON reply back into SDK types. init must run
 * first: it creates the transport with callbacks around the listener set by setListener, and every
 * other method uses that transport. Request methods share one envelope (operation name, caller
 * "SDK", apiVersion 2) and one reply check, where a null reply or a non-OK sdkStatus becomes a
 * PluginException. JSON failures are reported as GENERAL_ERROR with the cause attached, while
 * bridge failures keep the status the bridge supplied. exchangeData alone skips the envelope and
 * passes a raw string.
 */
package com.f.a.a.c.plugin.json;

import android.content.Context;

import com.telmerex.sdk.core.CoreApi;
import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreErrorWrapper;
import com.telmerex.sdk.core.CoreUtils;
import com.f.a.a.d.b.model.AddressingMode;
import com.quanenix.mobile.sdk.core.types.InterfaceType;
import com.quanenix.mobile.sdk.core.types.MessageMode;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.f.a.a.c.plugin.PluginException;
import com.f.a.a.c.plugin.PluginInterface;
import com.access.mobile.sdk.core.plugin.model.ConfigParam;
import com.access.mobile.sdk.core.plugin.model.PluginFile;
import com.access.mobile.sdk.core.plugin.json.host.PluginHostCallbacks;
import com.f.a.a.d.b.callback.BridgeTransport;
import com.f.a.a.d.b.exception.BridgeException;
import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.FileIdException;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.e.plugin.SecurePlugin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android implementation of PluginInterface based on JSON protocol
 **/
public class JsonPluginInterface implements PluginInterface {
    /**
     * Held only so init can pass it to the SecurePlugin it creates.
     */
    private Context context;
    /**
     * Null until init runs, so request methods called before init throw NullPointerException from
     * plugin.handle, and exchangeData reports the same case as GENERAL_ERROR.
     */
    private BridgeTransport plugin;

    /**
     * Read only inside init, so calling setListener after init does not reach the callbacks of a
     * plugin that already exists.
     */
    private CoreApi listener;

    /**
     * Only stores the context; no plugin exists until init is called.
     */
    public JsonPluginInterface(Context context){
        this.context = context;
    }

    @Override
    public void setListener(CoreApi api) {
        listener = api;
    }

    /**
     * Init plugin with callbacks to the current listener
     **/
    @Override
    public void init() throws PluginException{
        // The callbacks receive the listener as it is at this moment; if setListener has not been
        // called they receive null.
        PluginHostCallbacks callbacks = new PluginHostCallbacks(listener);
        // Each init call builds a new SecurePlugin and replaces any previous transport.
        plugin = new SecurePlugin(context, callbacks);
        try {
            // Any exception from initialize, checked or unchecked, is wrapped as GENERAL_ERROR
            // with the cause, so callers see initialization failures as PluginException.
            plugin.initialize();
        } catch (Exception e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error while init plugin", e);
            throw new PluginException(sdkStatus);
        }
    }

    /**
     * Get all files presented in plugin
     **/
    @Override
    public ArrayList<PluginFile> getInventory() throws PluginException {
        JSONObject request = new JSONObject();
        try {
            // Envelope fields repeated in every handle request: the operation name selects the
            // plugin action, while caller and apiVersion are identical in all of them.
            request.put("operation", "SDK_INVENTORY");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);
            // handle may return null, which is treated as an invalid answer rather than as an
            // empty inventory.
            JSONObject response = plugin.handle(request);

            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }

            // A reply without an sdkStatus object makes getJSONObject throw JSONException, which
            // the catch below turns into GENERAL_ERROR.
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));

            // A non-OK status from the plugin becomes the exception's status unchanged, keeping
            // the plugin's own error code.
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }

            // Files keep the plugin's order; an empty array yields an empty list, while a missing
            // files key or a non-object element ends in GENERAL_ERROR.
            JSONArray jsonFiles = response.getJSONArray("files");
            ArrayList<PluginFile> pluginFiles = new ArrayList<>(jsonFiles.length());
            for (int i = 0; i < jsonFiles.length(); i++) {
                JSONObject jsonFile = jsonFiles.getJSONObject(i);
                PluginFile pluginFile = PluginFile.fromJson(jsonFile);
                pluginFiles.add(pluginFile);
            }

            return pluginFiles;
        } catch (JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (BridgeException e) {
            // Bridge failures already carry an SdkStatus, so it is reused instead of being wrapped
            // again.
            throw new PluginException(e.getStatus());
        }
    }

    /**
     * Get state of specified file represented by `fileId`
     **/
    @Override
    public FileInfo getFileState(FileId fileId) throws PluginException {
        JSONObject request = new JSONObject();
        try {
            request.put("operation", "SDK_GET_FILE_STATE");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);

            // The file id is sent in the JSON form produced by FileId.toJson; a FileIdException
            // from that call is reported as GENERAL_ERROR, like a JSON error.
            request.put("fileName", FileId.toJson(fileId));
            JSONObject response = plugin.handle(request);
            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }

            // The state is read from the fileStateInfo object of the reply; if that object is
            // absent the call fails with GENERAL_ERROR.
            return FileInfo.fromJson(response.getJSONObject("fileStateInfo"));
        } catch (FileIdException | JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (BridgeException e) {
            throw new PluginException(e.getStatus());
        }
    }

    /**
     * Activate interface `iface` for specified `project_id` and `addressingMode`
     **/
    @Override
    public void activateInterface(long project_id, AddressingMode addressingMode, InterfaceType iface) throws PluginException {
        JSONObject request = new JSONObject();
        try {
            request.put("operation", "SDK_ACTIVATE_INTERFACE");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);
            // identifier carries project_id as a number whatever addressing mode follows.
            request.put("identifier", project_id);

            // UNKNOWN is rejected with WRONG_PARAMETER before the plugin is contacted; a value
            // other than the three listed adds no rfInterface key and the request is still sent.
            switch (iface) {
                case BLE:
                    request.put("rfInterface", "ble");
                    break;
                case HCE:
                    request.put("rfInterface", "hce");
                    break;
                case UNKNOWN: {
                    SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "Unsupported interface to activate.");
                    throw new PluginException(sdkStatus);
                }
                default:
                    break;
            }

            // Addressing mode is sent as a number, ProjectIdMode as 0 and MobileAppIdMode as 1, so
            // activating BLE for project 42 in project-id mode sends identifier 42, rfInterface
            // "ble" and addressingMode 0. Unknown is rejected like UNKNOWN above, and unlisted
            // values leave the key out.
            switch (addressingMode) {
                case ProjectIdMode:
                    request.put("addressingMode", 0);
                    break;
                case MobileAppIdMode:
                    request.put("addressingMode", 1);
                    break;
                case Unknown: {
                    SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "Unsupported addressing mode");
                    throw new PluginException(sdkStatus);
                }
                default:
                    break;
            }

            // Only the status is checked, since a successful activation returns nothing to the
            // caller.
            JSONObject response = plugin.handle(request);
            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }
        } catch (JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (BridgeException e) {
            throw new PluginException(e.getStatus());
        }
    }

    /**
     * Deactivate interface `iface` for specified `project_id` and `addressingMode`
     **/
    @Override
    public void deactivateInterface(long project_id, AddressingMode addressingMode, InterfaceType iface) throws PluginException{
        // Same request shape as activateInterface, differing only in the operation name and error
        // text, so a change to the field mapping has to be made in both methods.
        JSONObject request = new JSONObject();
        try {
            request.put("operation", "SDK_DEACTIVATE_INTERFACE");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);
            request.put("identifier", project_id);

            switch (iface) {
                case BLE:
                    request.put("rfInterface", "ble");
                    break;
                case HCE:
                    request.put("rfInterface", "hce");
                    break;
                case UNKNOWN: {
                    SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "Unsupported interface to deactivate.");
                    throw new PluginException(sdkStatus);
                }
                default:
                    break;
            }

            switch (addressingMode) {
                case ProjectIdMode:
                    request.put("addressingMode", 0);
                    break;
                case MobileAppIdMode:
                    request.put("addressingMode", 1);
                    break;
                case Unknown: {
                    SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "Unsupported addressing mode");
                    throw new PluginException(sdkStatus);
                }
                default:
                    break;
            }

            JSONObject response = plugin.handle(request);
            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }
        } catch (JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (BridgeException e) {
            throw new PluginException(e.getStatus());
        }
    }

    /**
     * Set state of the file described by the given request
     **/
    @Override
    public void setFileStateFromRequest(BleRecord bleRequest) throws PluginException {
        try {
            // The file id is rebuilt from the record's file key type and raw bytes; a
            // FileIdException from this constructor is reported as GENERAL_ERROR.
            FileId fileId = new FileId(bleRequest.getFileKey().getType(), bleRequest.getFileKey().getBytes());
            // Record flags map onto plugin fields: isFileEnabled becomes fileIsActive,
            // isGlobalDefault becomes fileIsDefault and isProjectDefault becomes
            // fileIsProjectDefault.
            setFileState(fileId, bleRequest.isFileEnabled(), bleRequest.isGlobalDefault(), bleRequest.isProjectDefault());
        } catch (FileIdException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error while generate filename", e);
            throw new PluginException(sdkStatus);
        }
    }

    /**
     * Set config parameter `configParam` for plugin based on `value`
     **/
    @Override
    public void setConfigParam(ConfigParam configParam, String value) throws PluginException{
        JSONObject request = new JSONObject();
        try {
            request.put("operation", "SDK_SET_CONFIG_PARAM");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);
            // The parameter's key becomes a top-level field beside the envelope, so a key equal to
            // operation, caller or apiVersion would overwrite that field; with org.json a null
            // value removes the key instead of sending it.
            request.put(configParam.getKey(), value);
            JSONObject response = plugin.handle(request);
            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }
        } catch (JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (BridgeException e) {
            throw new PluginException(e.getStatus());
        }
    }

    /**
     * Sends the SDK_AFTER_REGISTRATION operation with no extra fields and only checks the returned
     * status.
     */
    @Override
    public void afterRegistration() throws PluginException {
        JSONObject request = new JSONObject();
        try {
            request.put("operation", "SDK_AFTER_REGISTRATION");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);

            JSONObject response = plugin.handle(request);
            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }
        } catch (JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (BridgeException e) {
            throw new PluginException(e.getStatus());
        }
    }

    /**
     *
     * Set state of specified `fileId` within plugin
     **/
    private void setFileState(FileId fileId, boolean fileIsActive, boolean fileIsDefault, boolean fileIsProjectDefault) throws PluginException {
        JSONObject request = new JSONObject();
        try {
            request.put("operation", "SDK_SET_FILE_STATE");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);

            // fileName uses the same FileId JSON encoding as getFileState, so a file is addressed
            // identically when its state is read and when it is written.
            request.put("fileName", FileId.toJson(fileId));
            // The three flags are sent as JSON booleans.
            request.put("fileIsActive", fileIsActive);
            request.put("fileIsDefault", fileIsDefault);
            request.put("fileIsProjectDefault", fileIsProjectDefault);

            JSONObject response = plugin.handle(request);
            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }
        } catch (FileIdException | JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (BridgeException e) {
            throw new PluginException(e.getStatus());
        }
    }

    /**
     * Pushes a binary message for the given interface; the bytes travel Base64-encoded inside the
     * JSON request.
     */
    @Override
    public void sendMessage(byte[] data, MessageMode messageMode, InterfaceType iface) throws PluginException {
        JSONObject request = new JSONObject();
        try {
            request.put("operation", "SDK_LC_MESSAGE");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);

            // Message mode is checked before the interface, so a call with both an unsupported
            // mode and UNKNOWN interface reports the mode error. Only ENCRYPTED_MACED_FILE_KEYS
            // (mode 1) and PLAIN (mode 0) pass; every other value is rejected with
            // WRONG_PARAMETER, unlike the interface switch, which lets unlisted values through.
            switch(messageMode) {
                case ENCRYPTED_MACED_FILE_KEYS:
                    request.put("mode", 1);
                    break;
                case PLAIN:
                    request.put("mode", 0);
                    break;
                default: {
                    SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "Unsupported message mode");
                    throw new PluginException(sdkStatus);
                }
            }

            switch (iface) {
                case BLE:
                    request.put("rfInterface", "ble");
                    break;
                case HCE:
                    request.put("rfInterface", "hce");
                    break;
                case UNKNOWN: {
                    SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "Unsupported interface for message.");
                    throw new PluginException(sdkStatus);
                }
                default:
                    break;
            }

            // Base64 keeps the binary payload a JSON string; an encoding failure raised as
            // CoreErrorWrapper keeps its own status in the catch below.
            request.put("data", CoreUtils.encodeBase64(data));

            JSONObject response = plugin.handle(request);
            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }

        } catch (JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (CoreErrorWrapper | BridgeException e) {
            // Both exception types expose an SdkStatus, which is passed through unchanged.
            throw new PluginException(e.getStatus());
        }
    }

    /**
     * Asks the plugin which RF interfaces it supports and parses the rfInterfaces object of the
     * reply with RfInterfaces.fromJson; a missing object ends in GENERAL_ERROR.
     */
    @Override
    public RfInterfaces getSupportedInterfaces() throws PluginException {
        JSONObject request = new JSONObject();
        try {
            request.put("operation", "SDK_INTERFACE_SUPPORTED");
            request.put("caller", "SDK");
            request.put("apiVersion", 2);

            JSONObject response = plugin.handle(request);
            if (response == null) {
                SdkStatus sdkStatus = CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "Answer from Plugin is not valid");
                throw new PluginException(sdkStatus);
            }
            SdkStatus sdkStatus = SdkStatus.fromJson(response.getJSONObject("sdkStatus"));
            if (!sdkStatus.isOk()) {
                throw new PluginException(sdkStatus);
            }
            JSONObject jsonRfInterfaces = response.getJSONObject("rfInterfaces");
            return RfInterfaces.fromJson(jsonRfInterfaces);
        } catch (JSONException e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e);
            throw new PluginException(sdkStatus);
        } catch (BridgeException e) {
            throw new PluginException(e.getStatus());
        }
    }

    /**
     * Passes a raw string straight to the transport's exchange and returns its reply as is, with
     * no envelope and no sdkStatus check; any exception, including the NullPointerException when
     * init has not run, becomes GENERAL_ERROR.
     */
    @Override
    public String exchangeData(String data) throws PluginException {
        try {
            return plugin.exchange(data);
        } catch (Exception e) {
            SdkStatus sdkStatus = CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error while exchange data with plugin", e);
            throw new PluginException(sdkStatus);
        }
    }
}
