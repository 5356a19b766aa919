package com.access.mobile.sdk.core.plugin.json.host;

import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.model.AddressingMode;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.d.b.model.InterfaceState;
import com.f.a.a.d.b.model.KeyFormat;
import com.f.a.a.d.core.FileId;
import com.quanenix.mobile.sdk.core.types.HardwareState;
import com.quanenix.mobile.sdk.core.types.InterfaceType;
import com.quanenix.mobile.sdk.core.types.MessageMode;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.telmerex.sdk.core.CoreApi;
import com.telmerex.sdk.core.CoreException;

import java.util.UUID;

/**
 * Stand-in for the vendor SDK's plugin host (not in the first commit): hands the plugin's events to
 * the core in the core's terms. A reader that initializes reports its id; one that reads or writes
 * a file reports the core's record of it; LC messages and polls go to the message listeners.
 */
public class PluginHostCallbacks implements BridgeCallback {

    private final CoreApi core;

    public PluginHostCallbacks(CoreApi core) {
        this.core = core;
    }

    @Override
    public void onConnectionInitialized(long projectId, AddressingMode addressingMode, int readerType, InterfaceSource source) {
        if (addressingMode == AddressingMode.MobileAppIdMode) {
            core.onAppEvent(projectId, readerType, toType(source));
        } else {
            core.onProjectEvent(projectId, readerType, toType(source));
        }
    }

    @Override
    public void onConnected(long projectId, AddressingMode addressingMode, InterfaceSource source) {
        core.onConnected(projectId, addressingMode, toType(source));
    }

    @Override
    public void onDisconnected(long projectId, AddressingMode addressingMode, InterfaceSource source) {
        core.onDisconnected(projectId, addressingMode, toType(source));
    }

    @Override
    public void onInterfaceState(InterfaceSource source, InterfaceState state) {
        core.sendTo(toType(source), toHardwareState(state));
    }

    @Override
    public void onMessagePolling(KeyFormat format, InterfaceSource source, UUID uuid) {
        core.onMessagePolling(toMode(format), toType(source));
    }

    @Override
    public void onFileRead(FileId value, InterfaceSource source, UUID uuid) {
        BleRecord record = find(value);
        if (record != null) {
            core.onFileRead(record, toType(source));
        }
    }

    @Override
    public void onFileWritten(FileId fileId, InterfaceSource source, UUID uuid) {
        BleRecord record = find(fileId);
        if (record != null) {
            core.onFileWritten(record, toType(source));
        }
    }

    @Override
    public void onData(byte[] chunk, InterfaceSource source, UUID uuid) {
        core.processResponse(chunk, toType(source));
    }

    @Override
    public void onData(byte[] chunk, KeyFormat format, InterfaceSource source, UUID uuid) {
        core.onMessageReceived(chunk, toMode(format), toType(source));
    }

    private BleRecord find(FileId fileId) {
        try {
            return core.loadObject(fileId);
        } catch (CoreException e) {
            return null;
        }
    }

    private static InterfaceType toType(InterfaceSource source) {
        switch (source) {
            case BLE:
                return InterfaceType.BLE;
            case HCE:
                return InterfaceType.HCE;
            default:
                return InterfaceType.UNKNOWN;
        }
    }

    private static MessageMode toMode(KeyFormat format) {
        return format == KeyFormat.ENCRYPTED_MACED_FILE_KEYS ? MessageMode.ENCRYPTED_MACED_FILE_KEYS : MessageMode.PLAIN;
    }

    private static HardwareState toHardwareState(InterfaceState state) {
        switch (state) {
            case InterfaceStateInitDone:
            case InterfaceStateDisabled:
            case InterfaceStateDisconnected:
                return HardwareState.DEACTIVATED;
            case InterfaceStateEnabled:
            case InterfaceStateConnected:
                return HardwareState.ACTIVATED;
            case InterfaceStateErrorNotSupported:
                return HardwareState.NOT_SUPPORTED;
            case InterfaceStateErrorNotActivated:
                return HardwareState.NOT_HW_ENABLED;
            default:
                return HardwareState.UNKNOWN;
        }
    }
}
