/*
 * Declares the operations the SDK uses to drive a plugin: setup, configuration, reading inventory,
 * file state and supported RF interfaces, switching an interface on or off for an identifier and
 * addressing mode, and sending messages or raw strings. Every method except setListener may fail
 * with PluginException, which carries an SdkStatus. In the JSON implementation setListener must
 * come before init, and init must come before every other call.
 */
package com.f.a.a.c.plugin;

import com.telmerex.sdk.core.CoreApi;
import com.f.a.a.d.b.model.AddressingMode;
import com.quanenix.mobile.sdk.core.types.InterfaceType;
import com.quanenix.mobile.sdk.core.types.MessageMode;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.access.mobile.sdk.core.plugin.model.ConfigParam;
import com.access.mobile.sdk.core.plugin.model.PluginFile;
import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.RfInterfaces;

import java.util.ArrayList;

/**
 * Class represent interface for communication with plugin
 */
abstract public interface PluginInterface {
    FileInfo getFileState(FileId fileId) throws PluginException;
    String exchangeData(String data) throws PluginException;
    void init() throws PluginException;
    void activateInterface(long project_id, AddressingMode addressingMode, InterfaceType iface) throws PluginException;
    /**
     * The given API is what the implementation wraps in the host callbacks it hands to the plugin.
     */
    void setListener(CoreApi api);
    void setConfigParam(ConfigParam configParam, String value) throws PluginException;
    void setFileStateFromRequest(BleRecord bleRequest) throws PluginException;
    void sendMessage(byte[] data, MessageMode messageMode, InterfaceType iface) throws PluginException;
    ArrayList<PluginFile> getInventory() throws PluginException;
    void deactivateInterface(long project_id, AddressingMode addressingMode, InterfaceType iface) throws PluginException;
    void afterRegistration() throws PluginException;
    RfInterfaces getSupportedInterfaces() throws PluginException;
}
