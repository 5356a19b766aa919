package com.f.a.a.e.plugin.link;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.app.sdk.core.nfc.plugin.hce.lib.HceLib;
import com.app.sdk.core.nfc.plugin.hce.lib.HceLibException;
import com.f.a.a.d.b.model.AddressingMode;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.e.a.b.ble.BleFacadeException;
import com.f.a.a.e.a.b.ble.BleLibConfig;
import com.f.a.a.e.a.b.ble.BleLibFacade;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The plugin's two RF libraries, BLE and HCE, and the reader sessions open on them. Requests a
 * reader sends go to the command processor; its replies go back through the library the request
 * came from. The BLE library starts when an interface is first registered on it, in the role set
 * by then.
 */
public class ChannelSetup {

    private final Context context;
    private final BleLibFacade ble;
    private final HceLib hce;
    private final Set<String> sessions = new HashSet<>();
    private SecureApduProcessor processor;
    private boolean bleStarted;
    private boolean hceStarted;

    public ChannelSetup(Context context) {
        this.context = context;
        this.ble = new BleLibFacade(context);
        this.hce = new HceLib(context);
    }

    public void bind(ChannelBridge bridge, SecureApduProcessor processor) {
        this.processor = processor;
        ble.setListener(bridge);
        hce.setCallback(bridge);
        try {
            hce.start();
            hceStarted = true;
        } catch (HceLibException e) {
            hceStarted = false;
        }
    }

    BleLibFacade ble(boolean central) throws BleFacadeException {
        if (!bleStarted) {
            ble.start(central ? BleLibConfig.Mode.BleLibModeMaster : BleLibConfig.Mode.BleLibModeSlave);
            bleStarted = true;
        }
        return ble;
    }

    BleLibFacade bleIfStarted() {
        return bleStarted ? ble : null;
    }

    HceLib hce() {
        return hceStarted ? hce : null;
    }

    boolean isSupported(InterfaceSource source) {
        PackageManager pm = context.getPackageManager();
        if (source == InterfaceSource.BLE) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                    && manager != null && manager.getAdapter() != null;
        }
        return source == InterfaceSource.HCE && pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    // reader sessions ----------------------------------------------------

    synchronized void open(long sessionId, AddressingMode mode, InterfaceSource source) {
        sessions.add(key(sessionId, mode, source));
    }

    synchronized void close(long sessionId, AddressingMode mode, InterfaceSource source) {
        sessions.remove(key(sessionId, mode, source));
    }

    public synchronized boolean hasSession(long sessionId, AddressingMode mode, InterfaceSource source) {
        return sessions.contains(key(sessionId, mode, source));
    }

    void request(long sessionId, AddressingMode mode, InterfaceSource source, UUID owner, byte[] data) {
        processor.processCommand(sessionId, mode, source, owner, data);
    }

    void delivered(long sessionId, AddressingMode mode, InterfaceSource source, UUID owner, byte[] data) {
        if (processor.isSessionActive(sessionId, mode, source, owner)) {
            processor.finishCommand(sessionId, mode, source, owner, data);
        }
    }

    /**
     * Sends the processor's reply back to the reader; a malformed frame has none.
     */
    public void sendResponse(InterfaceSource source, long sessionId, AddressingMode mode, UUID owner, byte[] reply) {
        if (reply == null) {
            return;
        }
        if (source == InterfaceSource.BLE && bleStarted) {
            try {
                ble.writeData(sessionId, ChannelBridge.toIdMode(mode), reply, reply.length);
            } catch (BleFacadeException e) {
                close(sessionId, mode, source);
            }
        } else if (source == InterfaceSource.HCE && hceStarted) {
            hce.updateAidData(sessionId, ChannelBridge.toAid(mode), reply);
        }
    }

    private static String key(long sessionId, AddressingMode mode, InterfaceSource source) {
        return source + ":" + mode + ":" + sessionId;
    }
}
