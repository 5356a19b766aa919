/*
 * Routes JSON commands from an SDK caller to handler methods and turns each outcome into a JSON
 * status object built by ResponseFactory. dispatch checks the apiVersion and caller fields,
 * switches on the operation string, and maps exceptions that escape a handler to a result code,
 * while each handler catches its own expected failures and reports them under its own operation
 * name. The handlers share three collaborators: a file store, an RF channel bridge that controls
 * the BLE and HCE interfaces and holds their settings, and a file state store that holds device id
 * and SDK version bytes, per-file state entries and per-interface message sessions. Activation
 * needs a non-empty device id and SDK version in the state store, which SDK_SET_CONFIG_PARAM
 * writes, so configuration must come before SDK_ACTIVATE_INTERFACE.
 */
package com.f.a.a.e.plugin.command;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.FileIdException;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.d.b.model.AddressingMode;
import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.d.b.model.KeyFormat;
import com.f.a.a.d.b.model.ResultCode;
import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.e.plugin.PluginException;
import com.f.a.a.e.plugin.link.ChannelBridge;
import com.f.a.a.e.plugin.storage.FileObjectException;
import com.f.a.a.e.plugin.storage.FileObjectManager;

import static com.f.a.a.d.b.model.ResultCode.ACTIVATE_INTERFACE_ERROR;
import static com.f.a.a.d.b.model.ResultCode.DEACTIVATE_INTERFACE_ERROR;
import static com.f.a.a.d.b.model.ResultCode.GENERAL_ERROR;
import static com.f.a.a.d.b.model.ResultCode.INVALID_PARAMETER;
import static com.f.a.a.d.b.model.ResultCode.OK;
import static com.f.a.a.d.b.model.ResultCode.UNKNOWN_OPERATION;
import static com.f.a.a.d.b.model.ResultCode.WRONG_API_VERSION;

//############################################################################
//##  CommandDispatcher
//############################################################################
public class CommandDispatcher 
{
    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------
    private FileObjectManager   fileStore;
    /**
     * Bridge to the BLE and HCE interfaces: registration, activation, synchronisation, library
     * versions and the RSSI, power level and BLE role settings that the config handlers read and
     * write.
     */
    private ChannelBridge       rfController;
    /**
     * State store shared by several handlers: its key holds the device id, its data holds the SDK
     * version, it keeps per-file state entries and it finds the message session for each interface
     * source.
     */
    private FileStateStore      interfaces;

    //------------------------------------------------------------------------
    // Construction
    //------------------------------------------------------------------------
    public CommandDispatcher(
            FileObjectManager   fileStore, 
            ChannelBridge       rfController,
            FileStateStore      interfaces)
    {
        // The collaborators are stored as given with no null check; a null one surfaces later as
        // an exception inside a handler, which dispatch reports as GENERAL_ERROR.
        this.fileStore          = fileStore;
        this.rfController       = rfController;
        this.interfaces         = interfaces;
    }

    //------------------------------------------------------------------------
    // Command Dispatch Handler
    //------------------------------------------------------------------------
    public JSONObject dispatch(JSONObject commandData)
    {
        //Variables
        JSONObject response              = null;
        // Starts empty so the catch blocks can still name an operation if the command cannot be
        // read at all, for example when commandData is null and the generic catch answers.
        String     operation             = "";
        int        apiVersion            = 2;
        String     caller                = "";

        //Process the command
        try
        {
            //Pull the command to dispatch
            operation = commandData.optString("operation");
            // optString yields an empty string for a missing key, so a command with no operation
            // falls to the default branch and one with no caller fails the caller check below.
            caller    = commandData.optString("caller");

            //Verify the version matches what we support
            apiVersion = commandData.optInt("apiVersion");
            // optInt returns 0 for a missing or non-numeric value, so a command without apiVersion
            // is rejected here; the version is checked before the caller, so a command wrong in
            // both reports WRONG_API_VERSION, and the caller must then equal the name of the SDK
            // caller constant or an errorResponse with INVALID_PARAMETER is returned directly.
            if (apiVersion != 2)
                throw new StatusException(WRONG_API_VERSION, "apiVersion = 2 expected");

            //Verify the caller is the SDK
            if (!caller.equals(CallerType.valueOf("SDK").name()))
                return ResponseFactory.errorResponse(operation, INVALID_PARAMETER, "Invalid Caller ");

            //Determine what to do
            switch (operation)
            {
                // An explicit UNDEFINED operation gets the same UNKNOWN_OPERATION reply as an
                // unrecognised one in the default branch.
                case "UNDEFINED":              
                    response = ResponseFactory.sdkStatusResponse(
                                operation, 
                                UNKNOWN_OPERATION, 
                                "operation not defined: " + operation);
                    break;

                case "SDK_INVENTORY":
                    response = getInventory();
                    break;
                    
                case "SDK_GET_INFO":
                    response = getInfo();
                    break;
                    
                case "SDK_ACTIVATE_INTERFACE":
                    // The activate and deactivate handlers leave missing or ill-typed fields to
                    // the JSONException catch below, which answers INVALID_PARAMETER under this
                    // operation name.
                    response = activateInterface(commandData);
                    break;  
                    
                case "SDK_DEACTIVATE_INTERFACE":
                    response = deactivateInterface(commandData);
                    break;  
                    
                case "SDK_SET_CONFIG_PARAM":
                    // setConfigParam does not catch NumberFormatException, so an rssi of "abc"
                    // reaches the generic Exception catch below and returns GENERAL_ERROR.
                    response = setConfigParam(commandData);
                    break;
                    
                case "SDK_GET_CONFIG_PARAM":
                    response = getConfigParam(commandData);
                    break;  
                    
                case "SDK_AFTER_REGISTRATION":
                    // Clears the device id, so a later SDK_ACTIVATE_INTERFACE fails until
                    // SDK_SET_CONFIG_PARAM sets deviceId again.
                    response = afterRegistration();
                    break; 
                    
                case "SDK_LC_MESSAGE":
                    response = sendLcMessage(commandData);
                    break;
                    
                case "SDK_LC_SERVICE_TAG_PW":
                    response = sendLcServiceTagPw(commandData);
                    break;  
                    
                case "SDK_INTERFACE_SUPPORTED":
                    response = isInterfaceSupported();
                    break;
                    
                case "SDK_SET_FILE_STATE":
                    response = setFileState(commandData);
                    break;
                    
                case "SDK_GET_FILE_STATE":
                    response = getFileState(commandData);
                    break;
                    
                default: 
                    // Operation names are matched case-sensitively, so "sdk_inventory" or an empty
                    // operation ends here.
                    response = ResponseFactory.sdkStatusResponse(
                                operation, 
                                UNKNOWN_OPERATION, 
                                "operation not defined: " + operation);
                    break;
            }
        }
        catch (JSONException jse)
        {
            // Reached by JSON errors that handlers declare rather than catch, such as a missing
            // identifier in the interface handlers or a failed put while building the inventory.
            response = ResponseFactory.sdkStatusResponse(
                    operation, 
                    INVALID_PARAMETER, 
                    jse.getLocalizedMessage());
        }
        catch (StatusException sex)
        {
            // In this class only the version check reaches this catch, since every handler that
            // throws StatusException catches it itself; unlike the other catches it answers with
            // errorResponse.
            response = ResponseFactory.errorResponse(
                    operation, 
                    sex.getErrorCode(), 
                    sex.getLocalizedMessage());
        }
        catch (Exception z)
        {
            // Catch-all for unchecked failures such as a NumberFormatException from the RSSI parse
            // or a NullPointerException from a null command.
            response = ResponseFactory.sdkStatusResponse(operation, 
                            GENERAL_ERROR, 
                            z.getLocalizedMessage());
        }

        return response;
    }

    //------------------------------------------------------------------------
    // SDK_INVENTORY "Inventory" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject getInventory() throws JSONException
    {
        //Error Unless Proven Otherwise
        JSONObject result;

        try 
        {
            // A FileObjectException from listing the files turns the whole reply into
            // GENERAL_ERROR with no partial inventory.
            final ArrayList<FileId> inventory = fileStore.listFiles();

            //Files whose id cannot be converted are skipped
            JSONArray rst = new JSONArray();
            for (FileId file : inventory)
            {
                try 
                {
                    JSONObject fileRecord = new JSONObject();
                    // Only FileIdException is caught per file; if getFileType or getInterfaceFlags
                    // raises FileObjectException, the outer catch answers GENERAL_ERROR for the
                    // whole inventory instead of skipping that file.
                    byte fileType = fileStore.getFileType(file);
                    RfInterfaces iFaces = fileStore.getInterfaceFlags(file);
    
                    // Each record holds the file id as JSON, its type byte and its interface flags
                    // as JSON.
                    fileRecord.put("fileName", FileId.toJson(file));
                    fileRecord.put("fileType", fileType);
                    fileRecord.put("rfInterfaces", RfInterfaces.toJson(iFaces));
    
                    // A record is appended only after all three puts succeed, so a file that fails
                    // its id conversion leaves no partial entry in the array.
                    rst.put(fileRecord);
    
                }   
                catch (FileIdException ignore) {}
            }
    
            //Done
            result = ResponseFactory.inventoryResponse(rst);
            
        }
        catch (FileObjectException ex)
        {
            // Built with a fixed operation name, since this handler receives no command object.
            result = ResponseFactory.sdkStatusResponse(
                    "SDK_INVENTORY", 
                    GENERAL_ERROR, 
                    ex.getLocalizedMessage());
        }
        
        return result;
    }

    //------------------------------------------------------------------------
    // SDK_GET_INFO "Get Info" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject getInfo()
    {
        //Errors Unless Proven Otherwise
        JSONObject result;

        try 
        {
            //Success To Modify The Response
            result = ResponseFactory.sdkStatusResponse("SDK_GET_INFO", OK, "");

            //Build the version information
            String bleVersion = this.rfController.getLibraryVersion(InterfaceSource.BLE);
            // Both library versions are asked for every call; the keys below are fixed, so callers
            // depend on these exact names.
            String hceVersion = this.rfController.getLibraryVersion(InterfaceSource.HCE);

            //Finish building the response
            result.put("telmerexReaderPluginVersion",  "2.0.10.0");
            result.put("telmerexBleLibVersion",        bleVersion);
            result.put("telmerexHceLibVersion",        hceVersion);
        }
        catch (JSONException ex)
        {
            // Only a failed put lands here; the OK result built above is replaced wholesale, so no
            // partial version fields are returned.
            result = ResponseFactory.sdkStatusResponse(
                    "SDK_GET_INFO", 
                    INVALID_PARAMETER, 
                    ex.getLocalizedMessage());
        }

        //Done
        return result;
    }
    
    //------------------------------------------------------------------------
    // SDK_ACTIVATE_INTERFACE "Activate Interface" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject activateInterface(JSONObject commandData) throws JSONException
    {
        //Errors unless proven otherwise
        JSONObject result;

        try 
        {
            // All three fields are read before any precondition, so a missing or ill-typed field
            // is reported by dispatch as INVALID_PARAMETER before a missing device id or SDK
            // version would be.
            long   identifier    = commandData.getLong("identifier");
            int    addmode       = commandData.getInt("addressingMode");
            String rfInterfaceLC = commandData.getString("rfInterface");
            
            // The SDK version counts as set when the state store data is non-empty;
            // SDK_SET_CONFIG_PARAM writes it and SDK_AFTER_REGISTRATION does not clear it.
            if (!this.hasSdkVersion())
                throw new StatusException(ACTIVATE_INTERFACE_ERROR, "SDK Version not set");
            
            // The device id counts as set when the state store key is non-empty;
            // SDK_AFTER_REGISTRATION empties it, so activation fails here afterwards until
            // deviceId is set again.
            if (!this.hasDeviceId())
                throw new StatusException(ACTIVATE_INTERFACE_ERROR, "Device Id not set");
            
            //Build the address mode
            AddressingMode addressingMode;
            // Maps 1 to MobileAppIdMode and 0 to ProjectIdMode; any other value, such as 2, is
            // rejected before the interface name is checked, so mode 2 with rfInterface "wifi"
            // reports the addressing mode error.
            if (addmode == 1)           addressingMode = AddressingMode.MobileAppIdMode;
            else if (addmode == 0)      addressingMode = AddressingMode.ProjectIdMode;
            else
                throw new StatusException(ACTIVATE_INTERFACE_ERROR, "Interface Addressing mode not supported");
            
            //Perform the activation
            if (rfInterfaceLC.equals("ble"))
            {
                // The role and RSSI preconditions apply to BLE only; HCE activation skips them.
                if (!this.hasBleRole())
                    throw new StatusException(ACTIVATE_INTERFACE_ERROR, "No BLE Role set");

                if (!this.hasRssiThreshold())
                    throw new StatusException(ACTIVATE_INTERFACE_ERROR, "RSSI threshold not set");
                
                // If the identifier is not registered on BLE, the bridge is synchronised once and
                // asked again; the synchronise result is ignored and only the second registration
                // check decides failure.
                if (!this.rfController.isInterfaceRegistered(identifier, addressingMode, InterfaceSource.BLE))
                {
                    this.rfController.synchronizeInterface(identifier, addressingMode, InterfaceSource.BLE);

                    if (!this.rfController.isInterfaceRegistered(identifier, addressingMode, InterfaceSource.BLE))
                        throw new StatusException(ACTIVATE_INTERFACE_ERROR, "Activation on BLE interface failed");
                }
                
                // Activation runs only once registration is confirmed, and a false return from the
                // bridge is turned into ACTIVATE_INTERFACE_ERROR.
                if (!this.rfController.activateInterface(identifier, addressingMode, InterfaceSource.BLE))
                    throw new StatusException(ACTIVATE_INTERFACE_ERROR, "Activation on BLE interface failed");
            }
            else if (rfInterfaceLC.equals("hce"))
            {
                // Same register, synchronise and recheck sequence as BLE; the interface name is
                // compared case-sensitively, so "HCE" reaches the Unknown interface error.
                if (!this.rfController.isInterfaceRegistered(identifier, addressingMode, InterfaceSource.HCE))
                {
                    this.rfController.synchronizeInterface(identifier, addressingMode, InterfaceSource.HCE);

                    if (!this.rfController.isInterfaceRegistered(identifier, addressingMode, InterfaceSource.HCE))
                        throw new StatusException(ACTIVATE_INTERFACE_ERROR, "Activation on HCE interface failed");
                }
                
                if (!this.rfController.activateInterface(identifier, addressingMode, InterfaceSource.HCE))
                    throw new StatusException(ACTIVATE_INTERFACE_ERROR, "Activation on HCE interface failed");
            }
            else
                throw new StatusException(ACTIVATE_INTERFACE_ERROR, "Unknown interface");

            //All is well
            result = ResponseFactory.sdkStatusResponse("SDK_ACTIVATE_INTERFACE", OK, "");
        }
        catch (StatusException ex)
        {
            // Only StatusException is caught here; JSON errors from reading the fields pass up to
            // dispatch.
            result = ResponseFactory.sdkStatusResponse("SDK_ACTIVATE_INTERFACE", ex.getErrorCode(), ex.getLocalizedMessage());
        }

        //Done
        return result;
    }
    
    //------------------------------------------------------------------------
    // SDK_DEACTIVATE_INTERFACE "Deactivate Interface" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject deactivateInterface(JSONObject commandData) throws JSONException
    {
        //Errors unless proven otherwise
        JSONObject result;

        try 
        {
            // Unlike activation, deactivation has no device id, SDK version, role or RSSI
            // preconditions.
            long   identifier    = commandData.getLong("identifier");
            int    addmode       = commandData.getInt("addressingMode");
            String rfInterfaceLC = commandData.getString("rfInterface");
            
            //Build the address mode
            AddressingMode addressingMode;
            // Same 1 and 0 mapping as activation; an unsupported mode here is reported with the
            // ACTIVATE_INTERFACE_ERROR code, not DEACTIVATE_INTERFACE_ERROR.
            if (addmode == 1)           addressingMode = AddressingMode.MobileAppIdMode;
            else if (addmode == 0)      addressingMode = AddressingMode.ProjectIdMode;
            else
                throw new StatusException(ACTIVATE_INTERFACE_ERROR, "Interface Addressing mode not supported");
            
            if (rfInterfaceLC.equals("ble"))
            {
                // The session may be null when no session exists for BLE, in which case the
                // interface is deactivated directly.
                MessageChannel session = this.interfaces.findSession(InterfaceSource.BLE);
                
                // A busy session whose timestamp equals the identifier and whose type equals the
                // addressing mode is paused instead, leaving the interface registration and
                // activation untouched.
                if (session != null &&
                    session.isBusy() &&
                    session.getTimestamp() == identifier &&
                    session.getType() == addressingMode)
                {
                    session.setPaused(true);
                }
                else
                {
                    // Otherwise deactivation and then synchronisation must both return true; a
                    // failure in either gives the same DEACTIVATE_INTERFACE_ERROR message.
                    if (!this.rfController.deactivateInterface(identifier, addressingMode, InterfaceSource.BLE))
                        throw new StatusException(DEACTIVATE_INTERFACE_ERROR, "Deactivation on BLE interface failed");

                    if (!this.rfController.synchronizeInterface(identifier, addressingMode, InterfaceSource.BLE))
                        throw new StatusException(DEACTIVATE_INTERFACE_ERROR, "Deactivation on BLE interface failed");
                }
                
                
            }
            else if (rfInterfaceLC.equals("hce"))
            {
                // HCE mirrors the BLE branch: a matching busy session is paused, otherwise the
                // interface is deactivated and synchronised.
                MessageChannel session = this.interfaces.findSession(InterfaceSource.HCE);
                
                if (session != null &&
                    session.isBusy() &&
                    session.getTimestamp() == identifier &&
                    session.getType() == addressingMode)
                {
                    session.setPaused(true);
                }
                else
                {
                    if (!this.rfController.deactivateInterface(identifier, addressingMode, InterfaceSource.HCE))
                        throw new StatusException(DEACTIVATE_INTERFACE_ERROR, "Deactivation on HCE interface failed");

                    if (!this.rfController.synchronizeInterface(identifier, addressingMode, InterfaceSource.HCE))
                        throw new StatusException(DEACTIVATE_INTERFACE_ERROR, "Deactivation on HCE interface failed");
                }
            }
            else
                throw new StatusException(DEACTIVATE_INTERFACE_ERROR, "Unknown interface");

            //All is well
            result = ResponseFactory.sdkStatusResponse("SDK_DEACTIVATE_INTERFACE", OK, "");
        }
        catch (StatusException ex)
        {
            // Only StatusException is caught here; JSON errors from reading the fields pass up to
            // dispatch.
            result = ResponseFactory.sdkStatusResponse("SDK_DEACTIVATE_INTERFACE", ex.getErrorCode(), ex.getLocalizedMessage());
        }

        //Done
        return result;
    }
    
    //------------------------------------------------------------------------
    // SDK_SET_CONFIG_PARAM "Set Config Parameter" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject setConfigParam(JSONObject commandData)
    {
        //Errors Unless Proven Otherwise
        JSONObject result;

        //Extract the arguments
        String rssi       = commandData.optString("rssi");
        // optString yields "" for a missing key and the text form of a number, so rssi given as
        // -70 arrives as "-70" and an empty string counts as not given.
        String powerlevel = commandData.optString("powerlevel");
        String bleRole    = commandData.optString("bleRole");
        String deviceId   = commandData.optString("deviceId");
        String sdkVersion = commandData.optString("sdkVersion");

        // If all five values are empty the call answers INVALID_PARAMETER with "Invalid key" and
        // changes nothing.
        try 
        {
            //At least one parameter must be given
            if ((rssi.length() == 0) && (powerlevel.length() == 0) && (bleRole.length() == 0) && (deviceId.length() == 0) && (sdkVersion.length() == 0))
                throw new StatusException(INVALID_PARAMETER, "Invalid key");
            
            //Try to set the RSSI
            if (rssi.length() != 0)
            {
                // Integer.parseInt throws NumberFormatException for text such as "abc", which this
                // method does not catch, so dispatch answers GENERAL_ERROR.
                int rssiVal = Integer.parseInt(rssi);
                // Settings are applied in the order rssi, power level, BLE role, device id, SDK
                // version, and a failure throws at once, leaving earlier settings in this call
                // applied.
                if (!this.rfController.setRssiThreshold(rssiVal))
                    throw new StatusException(GENERAL_ERROR, "Failed to set RSSI value: " + rssi);
                
            }

            //Try to set the PowerLevel
            if (powerlevel.length() != 0)
            {
                // The power level is passed as text; which values are accepted is decided by the
                // bridge's return value.
                if (!this.rfController.setPowerLevel(powerlevel))
                    throw new StatusException(GENERAL_ERROR, "Failed to set Power Level value: " + powerlevel);
                
            }
            
            //Try to set the BLE Role
            if (bleRole.length() != 0)
            {
                // Any role the bridge accepts is stored, but activation on BLE later requires
                // exactly "peripheral" or "central".
                if (!this.rfController.setBleRole(bleRole))
                    throw new StatusException(GENERAL_ERROR, "Failed to set BLE Role value: " + bleRole);
                
            }
            
            //Try to set the DeviceId
            if (deviceId.length() != 0)
            {
                // The device id text is converted to bytes and stored as the state store key,
                // which hasDeviceId checks; a PluginException raised while converting or storing
                // answers INVALID_PARAMETER.
                byte [] data = ByteUtils.parseBytes(deviceId);
                this.interfaces.setKey(data);
            }
            
            //Try to set the SDK Version 
            if (sdkVersion.length() != 0)
            {
                byte [] data = ByteUtils.parseBytes(sdkVersion);
                // The SDK version bytes are stored as the state store data, which hasSdkVersion
                // checks before activation.
                this.interfaces.setData(data);
            }
        
            //Success To Modify The Response
            result = ResponseFactory.sdkStatusResponse("SDK_SET_CONFIG_PARAM", OK, "");
        }
        catch (StatusException ex)
        {
            // Carries the code chosen at the throw site: INVALID_PARAMETER for no values,
            // GENERAL_ERROR for a refused setting.
            result = ResponseFactory.sdkStatusResponse("SDK_SET_CONFIG_PARAM", ex.getErrorCode(), ex.getLocalizedMessage());
        }
        catch (PluginException ex)
        {
            // PluginException, raised while converting or storing the device id or SDK version, is
            // reported as INVALID_PARAMETER.
            result = ResponseFactory.sdkStatusResponse("SDK_SET_CONFIG_PARAM", INVALID_PARAMETER, ex.getLocalizedMessage());
        }

        //Done
        return result;
    }

    //------------------------------------------------------------------------
    // SDK_GET_CONFIG_PARAM "Get Config Parameter" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject getConfigParam(JSONObject commandData)
    {
        //Errors Unless Proven Otherwise
        JSONObject result;

        //Extract the key
        String key = commandData.optString("key");

        // An OK result is built first and the value added to it; a missing key arrives as "" and
        // is answered as an invalid key.
        try 
        {
            //Success To Modify The Response
            result = ResponseFactory.sdkStatusResponse("SDK_GET_CONFIG_PARAM", OK, "");

            //Get the values
            if      (key.equals("rssi"))        result.put("value", String.valueOf(this.rfController.getRssiThreshold()));
            else if (key.equals("powerlevel"))  result.put("value", this.rfController.getPowerLevel());
            else if (key.equals("bleRole"))     result.put("value", this.rfController.getBleRole());
            else if (key.equals("deviceId"))    result.put("value", ByteUtils.formatBytes(this.interfaces.getKey()));
            else if (key.equals("sdkVersion"))  result.put("value", ByteUtils.formatBytes(this.interfaces.getData()));
            else 
                result = ResponseFactory.sdkStatusResponse("SDK_GET_CONFIG_PARAM", INVALID_PARAMETER, "Invalid key: " + key);
        }
        catch (PluginException | JSONException ex)
        {
            // A PluginException from formatting or a JSONException from put replaces the OK result
            // with INVALID_PARAMETER.
            result = ResponseFactory.sdkStatusResponse("SDK_GET_CONFIG_PARAM", INVALID_PARAMETER, ex.getLocalizedMessage());
        }

        //Done
        return result;
    }

    //------------------------------------------------------------------------
    // SDK_AFTER_REGISTRATION "After Registration" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject afterRegistration()
    {
        //Success To Modify The Response
        JSONObject result = ResponseFactory.sdkStatusResponse("SDK_AFTER_REGISTRATION", OK, "");
        
        //Remove all known files and their states, then reset the configuration
        try
        {
            //Clear the file cache
            this.fileStore.clearCache();

            //Remove the state entry and the file; failures of single files are ignored
            final ArrayList<FileId> files = this.fileStore.listFiles();
            // The file list is read after the cache is cleared, and each listed file is handled
            // independently.
            for (FileId f : files)
            {
                // Any exception for one file is swallowed so the remaining files are still
                // processed.
                try
                {
                    // The state entry is removed before the file; if removing the entry throws,
                    // removing that file is skipped too, since both share this try.
                    this.interfaces.removeEntry(f);
                    this.fileStore.removeFile(f);
                }
                catch (Exception ignored) {}
            }
            
            // An empty key makes hasDeviceId false, so activation is blocked until a new deviceId
            // is set; the SDK version data is not cleared.
            this.interfaces.setKey(new byte[] { });
            // The bridge configuration is reset only if clearing the cache and listing the files
            // raised no FileObjectException.
            this.rfController.resetConfiguration();
        }
        catch (FileObjectException ex)
        {
            // A FileObjectException from clearing the cache or listing the files skips every later
            // step, so the device id and bridge configuration stay as they were.
            result = ResponseFactory.sdkStatusResponse(
                    "SDK_AFTER_REGISTRATION", 
                    GENERAL_ERROR, 
                    ex.getLocalizedMessage());
        }

        //Done
        return result;
    }
    
    //------------------------------------------------------------------------
    // SDK_LC_MESSAGE "Send LC Message" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject sendLcMessage(JSONObject commandData)
    {
        // Built as OK first and replaced only when a catch runs.
        JSONObject result;
        try 
        {
            //Success To Modify The Response
            result = ResponseFactory.sdkStatusResponse("SDK_LC_MESSAGE", OK, "");

            //Extract the request fields
            byte[] request          = ByteUtils.parseBytes(commandData.getString("data"));
            String rfInterfaceLC    = commandData.getString("rfInterface");
            // getInt throws JSONException when mode is missing or not numeric, answered below as
            // INVALID_PARAMETER.
            int    keyMode          = commandData.getInt("mode");
            
            //Map the 'mode' field
            KeyFormat keyFormat;
            // Maps 0 to PLAIN and 1 to ENCRYPTED_MACED_FILE_KEYS; any other value, such as 2, is
            // rejected before the interface name is looked at.
            if      (keyMode == 0)      keyFormat = KeyFormat.PLAIN;
            else if (keyMode == 1)      keyFormat = KeyFormat.ENCRYPTED_MACED_FILE_KEYS; 
            else
                throw new StatusException(INVALID_PARAMETER, "Invalid value for parameter mode");
            
            MessageChannel session;
            // Only "ble" and "hce" are accepted, case-sensitively; anything else is
            // INVALID_PARAMETER.
            if (rfInterfaceLC.equals("ble"))
                session = this.interfaces.findSession(InterfaceSource.BLE);
            else if (rfInterfaceLC.equals("hce"))
                session = this.interfaces.findSession(InterfaceSource.HCE);
            else
                throw new StatusException(INVALID_PARAMETER, "Invalid value for parameter rfInterface");
            
            
            
            // When no session exists for the chosen interface the message is not delivered and the
            // reply still reports OK.
            if (session != null)
            {
                // A full session queue raises QueueFullException, which carries its own result
                // code into the reply.
                session.offerMessage(keyFormat, request);
            }
            
        }
        catch (PluginException | JSONException jse)
        {
            // Missing fields and byte conversion failures both answer INVALID_PARAMETER.
            result = ResponseFactory.sdkStatusResponse("SDK_LC_MESSAGE", INVALID_PARAMETER, jse.getLocalizedMessage());
        }
        catch (StatusException sex) 
        {
            result = ResponseFactory.sdkStatusResponse("SDK_LC_MESSAGE", sex.getErrorCode(), sex.getLocalizedMessage());
        }
        catch (QueueFullException qex) 
        {
            result = ResponseFactory.sdkStatusResponse("SDK_LC_MESSAGE", qex.getErrorCode(), qex.getLocalizedMessage());
        }
        
        // Each failure path replaces the OK result, so the reply carries only one status.
        return result;
    }

    //------------------------------------------------------------------------
    // SDK_LC_SERVICE_TAG_PW "LC Service Tag Pw" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject sendLcServiceTagPw(JSONObject commandData)
    {
        //Errors Unless Proven Otherwise
        JSONObject result;

        // Same flow as SDK_LC_MESSAGE without the mode field: convert the data, choose the session
        // by interface name, then hand the bytes to the session.
        try 
        {
            //Success To Modify The Response
            result = ResponseFactory.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", OK, "");

            //Extract the request fields
            byte[] request          = ByteUtils.parseBytes(commandData.getString("data"));
            // Read after the data conversion, so malformed data is reported before an unknown
            // interface name.
            String rfInterfaceLC    = commandData.getString("rfInterface");
            
            MessageChannel session;
            if (rfInterfaceLC.equals("ble"))
                session = this.interfaces.findSession(InterfaceSource.BLE);
            else if (rfInterfaceLC.equals("hce"))
                session = this.interfaces.findSession(InterfaceSource.HCE);
            else
                throw new StatusException(INVALID_PARAMETER, "Invalid value for parameter rfInterface");
            
            // With no session for the interface the bytes are not delivered and the reply remains
            // OK.
            if (session != null)
            {
                // Uses the session's service message path rather than offerMessage, with no key
                // format.
                session.offerServiceMessage(request);
            }
        }
        catch (PluginException | JSONException jse)
        {
            result = ResponseFactory.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", INVALID_PARAMETER, jse.getLocalizedMessage());
        }
        catch (StatusException sex) 
        {
            result = ResponseFactory.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", sex.getErrorCode(), sex.getLocalizedMessage());
        }
        catch (QueueFullException qex) 
        {
            // A full queue reports the code carried by QueueFullException.
            result = ResponseFactory.sdkStatusResponse("SDK_LC_SERVICE_TAG_PW", qex.getErrorCode(), qex.getLocalizedMessage());
        }

        //Done
        return result;
    }

    //------------------------------------------------------------------------
    // SDK_INTERFACE_SUPPORTED "Interface Supported" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject isInterfaceSupported()
    {
        //Errors Unless Proven Otherwise
        JSONObject result;

        try 
        {
            //Success To Modify The Response
            result = ResponseFactory.sdkStatusResponse("SDK_INTERFACE_SUPPORTED", OK, "");
            
            // Support is queried per interface on every call; nothing is cached here.
            boolean bleSupported = this.rfController.isInterfaceSupported(InterfaceSource.BLE);
            boolean hceSupported = this.rfController.isInterfaceSupported(InterfaceSource.HCE);
            
            // The two flags are combined into the same RfInterfaces shape that the inventory uses
            // for each file.
            RfInterfaces rfIfaces = new RfInterfaces(bleSupported, hceSupported);
            result.put("rfInterfaces", RfInterfaces.toJson(rfIfaces));
        }
        catch (JSONException ex)
        {
            // Only a failed put lands here, replacing the OK result.
            result = ResponseFactory.sdkStatusResponse("SDK_INTERFACE_SUPPORTED", INVALID_PARAMETER, ex.getLocalizedMessage());
        }

        //Done
        return result;
    }

    //------------------------------------------------------------------------
    // SDK_SET_FILE_STATE "Set File State" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject setFileState(JSONObject commandData)
    {
        //Errors Unless Proven Otherwise
        JSONObject result;

        try
        {
            // A missing or non-object fileName raises JSONException, answered as
            // INVALID_PARAMETER.
            FileId   name          = FileId.fromJson(commandData.getJSONObject("fileName"));
            // All three flags are required; getBoolean throws JSONException for a missing flag or
            // one that is neither a boolean nor the text "true" or "false".
            boolean  fileIsActive  = commandData.getBoolean("fileIsActive");
            boolean  fileIsDefault = commandData.getBoolean("fileIsDefault");
            boolean  fileIsProjDef = commandData.getBoolean("fileIsProjectDefault");
            
            // A false return from updateEntry means no entry exists for the file and is reported
            // as FILE_NOT_FOUND; SDK_AFTER_REGISTRATION removes the entries of listed files, so
            // those files report this afterwards.
            if (!this.interfaces.updateEntry(name, fileIsActive, fileIsDefault, fileIsProjDef))
                throw new StatusException(ResultCode.FILE_NOT_FOUND, "File not in FileStateInfo Collection");
            
            //Success To Modify The Response
            result = ResponseFactory.sdkStatusResponse("SDK_SET_FILE_STATE", OK, "");
        }
        catch (JSONException ex)
        {
            //File name is missing or not in correct format
            result = ResponseFactory.sdkStatusResponse("SDK_SET_FILE_STATE", INVALID_PARAMETER, ex.getLocalizedMessage());
        }
        catch (StatusException ex)
        {
            // Carries FILE_NOT_FOUND from the check above.
            result = ResponseFactory.sdkStatusResponse("SDK_SET_FILE_STATE", ex.getErrorCode(), ex.getLocalizedMessage());
        }

        //Done
        return result;
    }

    //------------------------------------------------------------------------
    // SDK_GET_FILE_STATE "Get File State" Operation Handler
    //------------------------------------------------------------------------
    public JSONObject getFileState(JSONObject commandData)
    {
        //Errors Unless Proven Otherwise
        JSONObject result;

        try 
        {
            // A missing or malformed fileName raises JSONException or FileIdException, both
            // answered as INVALID_PARAMETER below.
            FileId     name = FileId.fromJson(commandData.getJSONObject("fileName"));
            FileInfo      info = this.interfaces.getEntry(name);
            
            // A null entry means the state store holds no state for this file, reported as
            // FILE_NOT_FOUND.
            if (info == null)
                throw new StatusException(ResultCode.FILE_NOT_FOUND, "File not in FileStateInfo Collection");

            //Success To Modify The Response
            result = ResponseFactory.sdkStatusResponse("SDK_GET_FILE_STATE", OK, "");
            // The state info is added to an OK result; a failing put replaces it with
            // INVALID_PARAMETER.
            result.put("fileStateInfo", FileInfo.toJson(info));
        }
        catch (FileIdException | JSONException ex)
        {
            //File name is missing or not in correct format
            result = ResponseFactory.sdkStatusResponse("SDK_GET_FILE_STATE", INVALID_PARAMETER, ex.getLocalizedMessage());
        }
        catch (StatusException ex)
        {
            // Carries FILE_NOT_FOUND from the null check.
            result = ResponseFactory.sdkStatusResponse("SDK_GET_FILE_STATE", ex.getErrorCode(), ex.getLocalizedMessage());
        }

        //Done
        return result;
    }
    
    //------------------------------------------------------------------------
    // Helper Implementations
    //------------------------------------------------------------------------
    private boolean hasSdkVersion()
    {
        // Only length is checked, so any non-empty byte array counts as a set SDK version.
        return this.interfaces.getData().length > 0;
    }
    
    private boolean hasDeviceId()
    {
        // An empty array, as SDK_AFTER_REGISTRATION writes, counts as no device id.
        return this.interfaces.getKey().length > 0;
    }
    
    private boolean hasBleRole()
    {
        // The role is read up to three times; null gives false, and the comparison is
        // case-sensitive, so "Central" fails while "central" passes.
        return 
                (this.rfController.getBleRole() != null)    &&
                (
                    this.rfController.getBleRole().equals("peripheral") ||
                    this.rfController.getBleRole().equals("central"));
    }

    private boolean hasRssiThreshold()
    {
        // Accepts thresholds from -128 to 0 inclusive: -70 passes, while 10 or -129 fail and block
        // BLE activation.
        return 
                (this.rfController.getRssiThreshold() <=    0) &&
                (this.rfController.getRssiThreshold() >= -128);
    }

}
