package com.f.a.a.e.plugin.link;

import com.app.sdk.core.comm.link.facade.api.CommLibListener;
import com.app.sdk.core.comm.link.facade.api.LibTypes;
import com.app.sdk.core.nfc.plugin.api.lib.LibCallback;
import com.app.sdk.core.nfc.plugin.hce.lib.HceLib;
import com.app.sdk.core.nfc.plugin.hce.lib.HceLibException;
import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.model.AddressingMode;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.d.b.model.InterfaceState;
import com.f.a.a.e.a.b.ble.BleFacadeException;
import com.f.a.a.e.a.b.ble.BleLibConfig;
import com.f.a.a.e.a.b.ble.BleLibFacade;
import com.mobile.sdk.internal.core.model.data.ConnectionMode;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Between the plugin and its RF libraries. Towards the plugin it registers, activates and
 * deactivates the interfaces an identifier is reachable on, and keeps the RF configuration (RSSI
 * threshold, power level, BLE role). Towards the libraries it takes their events: states go to the
 * bridge listener, reader requests to the command processor.
 */
public class ChannelBridge implements CommLibListener, LibCallback {

    private static final String DEFAULT_ROLE = "peripheral";
    private static final String DEFAULT_POWER = ConnectionMode.medium.name();

    private final BridgeCallback listener;
    private final ChannelSetup channel;
    /**
     * Registered interfaces and whether each is activated.
     */
    private final Map<String, Boolean> registered = new HashMap<>();
    private String bleRole = DEFAULT_ROLE;
    private String powerLevel = DEFAULT_POWER;
    private int rssiThreshold = -70;

    public ChannelBridge(BridgeCallback listener, ChannelSetup channel) {
        this.listener = listener;
        this.channel = channel;
    }

    // CONTROL --------------------------------------------------------------

    public String getLibraryVersion(InterfaceSource source) {
        if (source == InterfaceSource.HCE) {
            HceLib hce = channel.hce();
            return hce != null ? hce.getVersion() : null;
        }
        BleLibFacade ble = channel.bleIfStarted();
        return ble != null ? ble.getVersion() : null;
    }

    public boolean isInterfaceSupported(InterfaceSource source) {
        return channel.isSupported(source);
    }

    public synchronized boolean isInterfaceRegistered(long id, AddressingMode mode, InterfaceSource source) {
        return registered.containsKey(key(id, mode, source));
    }

    /**
     * Brings the library in line with the registry: an unknown interface is added to its library,
     * a deactivated one is removed from it.
     */
    public synchronized boolean synchronizeInterface(long id, AddressingMode mode, InterfaceSource source) {
        String key = key(id, mode, source);
        Boolean active = registered.get(key);
        try {
            if (active == null) {
                boolean added = source == InterfaceSource.BLE
                        ? ble().addService(id, toIdMode(mode))
                        : hce() != null && hce().addService(id, toAid(mode));
                if (added) {
                    registered.put(key, false);
                }
                return added;
            }
            if (!active) {
                boolean removed = source == InterfaceSource.BLE
                        ? ble().removeService(id, toIdMode(mode))
                        : hce() != null && hce().removeService(id, toAid(mode));
                if (removed) {
                    registered.remove(key);
                }
                return removed;
            }
            return true;
        } catch (BleFacadeException | HceLibException e) {
            return false;
        }
    }

    public synchronized boolean activateInterface(long id, AddressingMode mode, InterfaceSource source) {
        return setActive(id, mode, source, true);
    }

    public synchronized boolean deactivateInterface(long id, AddressingMode mode, InterfaceSource source) {
        return setActive(id, mode, source, false);
    }

    private boolean setActive(long id, AddressingMode mode, InterfaceSource source, boolean active) {
        String key = key(id, mode, source);
        Boolean current = registered.get(key);
        if (current == null) {
            return !active;
        }
        if (current == active) {
            return true;
        }
        try {
            boolean done;
            if (source == InterfaceSource.BLE) {
                done = active ? ble().startService(id, toIdMode(mode)) : ble().stopService(id, toIdMode(mode));
            } else {
                done = hce() != null && (active ? hce().enableService(id, toAid(mode))
                        : hce().disableService(id, toAid(mode)));
            }
            if (done) {
                registered.put(key, active);
            }
            return done;
        } catch (BleFacadeException | HceLibException e) {
            return false;
        }
    }

    public int getRssiThreshold() {
        return rssiThreshold;
    }

    public boolean setRssiThreshold(int threshold) {
        if (threshold > 127 || threshold < -128) {
            return false;
        }
        rssiThreshold = threshold;
        try {
            BleLibFacade ble = channel.bleIfStarted();
            if (ble != null) {
                ble.setRssi(threshold);
            }
            return true;
        } catch (BleFacadeException e) {
            return false;
        }
    }

    public String getPowerLevel() {
        return powerLevel;
    }

    /**
     * One of the power level names high, medium, low and ultralow.
     */
    public boolean setPowerLevel(String level) {
        ConnectionMode mode = ConnectionMode.fromName(level);
        if (mode == null) {
            return false;
        }
        powerLevel = mode.name();
        BleLibFacade ble = channel.bleIfStarted();
        return ble == null || ble.setBleState(toSettings(mode));
    }

    public String getBleRole() {
        return bleRole;
    }

    /**
     * "peripheral" (advertise to readers) or "central" (scan for readers); it takes effect when the
     * BLE library starts.
     */
    public boolean setBleRole(String role) {
        if (!"peripheral".equals(role) && !"central".equals(role)) {
            return false;
        }
        bleRole = role;
        return true;
    }

    /**
     * Back to the default configuration, with every interface deactivated and unregistered.
     */
    public synchronized void resetConfiguration() {
        for (String key : registered.keySet().toArray(new String[0])) {
            String[] parts = key.split(":");
            InterfaceSource source = InterfaceSource.valueOf(parts[0]);
            AddressingMode mode = AddressingMode.valueOf(parts[1]);
            long id = Long.parseLong(parts[2]);
            setActive(id, mode, source, false);
            synchronizeInterface(id, mode, source);
        }
        bleRole = DEFAULT_ROLE;
        powerLevel = DEFAULT_POWER;
        rssiThreshold = -70;
    }

    private static String key(long id, AddressingMode mode, InterfaceSource source) {
        return source + ":" + mode + ":" + id;
    }

    /**
     * The BLE library, started in the current role and configuration on first use.
     */
    private BleLibFacade ble() throws BleFacadeException {
        boolean starting = channel.bleIfStarted() == null;
        BleLibFacade ble = channel.ble("central".equals(bleRole));
        if (starting) {
            ble.setRssi(rssiThreshold);
            ble.setBleState(toSettings(ConnectionMode.fromName(powerLevel)));
        }
        return ble;
    }

    private HceLib hce() {
        return channel.hce();
    }

    // BLE LIBRARY EVENTS -------------------------------------------------

    @Override
    public void onLibStateChanged(LibTypes.LibSource source, LibTypes.LibState state) {
        listener.onInterfaceState(toSource(source), toInterfaceState(state));
    }

    @Override
    public void onConnected(LibTypes.LibSource source, long id, LibTypes.IdMode mode) {
        channel.open(id, toAddressingMode(mode), toSource(source));
        listener.onConnected(id, toAddressingMode(mode), toSource(source));
    }

    @Override
    public void onDisconnected(LibTypes.LibSource source, long id, LibTypes.IdMode mode) {
        channel.close(id, toAddressingMode(mode), toSource(source));
        listener.onDisconnected(id, toAddressingMode(mode), toSource(source));
    }

    @Override
    public boolean onWriteRequest(LibTypes.LibSource source, long id, LibTypes.IdMode mode, UUID characteristic) {
        return channel.hasSession(id, toAddressingMode(mode), toSource(source));
    }

    @Override
    public void onCharacteristicRead(LibTypes.LibSource source, long id, LibTypes.IdMode mode, byte[] value,
                                     UUID characteristic) {
        channel.delivered(id, toAddressingMode(mode), toSource(source), owner(id, mode), value);
    }

    @Override
    public void onCharacteristicWrite(LibTypes.LibSource source, long id, LibTypes.IdMode mode, byte[] value,
                                      UUID characteristic) {
        channel.request(id, toAddressingMode(mode), toSource(source), owner(id, mode), value);
    }

    // HCE LIBRARY EVENTS -------------------------------------------------

    @Override
    public void onStateChanged(LibTypes.LibSource source, LibTypes.LibState state) {
        onLibStateChanged(source, state);
    }

    @Override
    public void onAidEnabled(LibTypes.LibSource source, long handle, LibTypes.Aid aid) {
    }

    @Override
    public void onAidDisabled(LibTypes.LibSource source, long handle, LibTypes.Aid aid) {
    }

    @Override
    public void onAidSelected(LibTypes.LibSource source, long handle, LibTypes.Aid aid, UUID channelId) {
        channel.open(handle, toAddressingMode(aid), InterfaceSource.HCE);
        listener.onConnected(handle, toAddressingMode(aid), InterfaceSource.HCE);
    }

    @Override
    public void onDataReceived(LibTypes.LibSource source, long handle, LibTypes.Aid aid, byte[] data, UUID channelId) {
        channel.request(handle, toAddressingMode(aid), InterfaceSource.HCE, channelId, data);
    }

    @Override
    public void onResponseSent(LibTypes.LibSource source, long handle, LibTypes.Aid aid, byte[] data, UUID channelId) {
        channel.delivered(handle, toAddressingMode(aid), InterfaceSource.HCE, channelId, data);
    }

    // MAPPINGS -----------------------------------------------------------

    static LibTypes.IdMode toIdMode(AddressingMode mode) {
        return mode == AddressingMode.MobileAppIdMode ? LibTypes.IdMode.MobileAppIdMode : LibTypes.IdMode.ProjectIdMode;
    }

    static LibTypes.Aid toAid(AddressingMode mode) {
        return mode == AddressingMode.MobileAppIdMode ? LibTypes.Aid.MobileAppIdAid : LibTypes.Aid.ProjectIdAid;
    }

    private static AddressingMode toAddressingMode(LibTypes.IdMode mode) {
        return mode == LibTypes.IdMode.MobileAppIdMode ? AddressingMode.MobileAppIdMode : AddressingMode.ProjectIdMode;
    }

    private static AddressingMode toAddressingMode(LibTypes.Aid aid) {
        return aid == LibTypes.Aid.MobileAppIdAid ? AddressingMode.MobileAppIdMode : AddressingMode.ProjectIdMode;
    }

    private static InterfaceSource toSource(LibTypes.LibSource source) {
        return source == LibTypes.LibSource.LibSourceHce ? InterfaceSource.HCE : InterfaceSource.BLE;
    }

    /**
     * The owner of a BLE session: one per service, as GATT writes do not name the reader.
     */
    private static UUID owner(long id, LibTypes.IdMode mode) {
        return UUID.nameUUIDFromBytes((mode + ":" + id).getBytes(Charset.forName("UTF-8")));
    }

    private static BleLibConfig.Settings toSettings(ConnectionMode mode) {
        switch (mode) {
            case high:
                return BleLibConfig.Settings.PowerHigh;
            case low:
                return BleLibConfig.Settings.PowerLow;
            case ultralow:
                return BleLibConfig.Settings.PowerUltraLow;
            case medium:
            default:
                return BleLibConfig.Settings.PowerMedium;
        }
    }

    private static InterfaceState toInterfaceState(LibTypes.LibState state) {
        switch (state) {
            case LibStateInitDone:
                return InterfaceState.InterfaceStateInitDone;
            case LibStateDisabled:
                return InterfaceState.InterfaceStateDisabled;
            case LibStateEnabled:
                return InterfaceState.InterfaceStateEnabled;
            case LibStateConnected:
                return InterfaceState.InterfaceStateConnected;
            case LibStateDisconnected:
                return InterfaceState.InterfaceStateDisconnected;
            case LibStateErrorNotSupported:
                return InterfaceState.InterfaceStateErrorNotSupported;
            case LibStateErrorNotActivated:
                return InterfaceState.InterfaceStateErrorNotActivated;
            case LibStateErrorGeneral:
                return InterfaceState.InterfaceStateErrorGeneral;
            default:
                return InterfaceState.InterfaceStateUnknown;
        }
    }
}
