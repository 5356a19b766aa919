package com.quanenix.mobile.sdk.core.transport;

import com.telmerex.sdk.core.CoreApi;
import com.telmerex.sdk.core.CoreException;
import com.f.a.a.d.b.model.AddressingMode;
import com.quanenix.mobile.sdk.core.types.HardwareState;
import com.quanenix.mobile.sdk.core.types.InterfaceType;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.quanenix.mobile.sdk.core.types.file.PluginState;
import com.f.a.a.d.core.RfInterfaces;

import java.util.HashMap;

/**
 * Tracks BLE and HCE hardware flags and registers plugin project ids with the store for each
 * interface.
 */
public class TransportManager {

    private CoreApi store;
    private Object lock = new Object();
    private boolean bleActive;
    private boolean hceActive;
    private boolean bleSupported;
    private boolean hceSupported;
    private boolean bleHwEnabled;
    private boolean hceHwEnabled;
    private boolean bleMobileAppId;
    private boolean hceMobileAppId;
    private boolean enabled;
    /**
     * Keyed by plugin name. Several names may share one id; the id is registered with the store
     * once and cancelled only when no name uses it.
     */
    private HashMap<String, Long> hceProjectIds;
    private HashMap<String, Long> bleProjectIds;


    /**
     * Create new TransportManager for given store
     * <p>
     *
     * @param store the store to check and update transport status.
     */
    public TransportManager(CoreApi store) {
        this.store = store;
        bleActive = false;
        hceActive = false;
        bleSupported = false;
        hceSupported = false;
        bleHwEnabled = false;
        hceHwEnabled = false;
        bleMobileAppId = false;
        hceMobileAppId = false;
        enabled = false;
        hceProjectIds = new HashMap<>(10);
        bleProjectIds = new HashMap<>(10);
    }


    /**
     * Update hardware support.
     *
     * @param ifs the current known status of supported rf interfaces.
     */
    public void updateSupport(RfInterfaces ifs) {
        // ifs must be non-null.
        bleSupported = ifs.isBle();
        hceSupported = ifs.isHce();
    }


    /**
     * Update plugin transport in general.
     * <p>
     * If enabled is set, all deployed plugins are synced, otherwise their transport ids are removed.
     *
     * @param enabled true to enable all transports
     */
    public void setEnabled(boolean enabled) {
        // Repeating the current value does nothing, so sync or removal runs only on a change.
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
        if (this.enabled) {
            syncAll();
        } else {
            ensureDisabled();
        }
    }

    /**
     * Is Transport generally enabled
     *
     * @return true if enabled, otherwise false
     */
    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Sync all Transport Id's in a plugin.
     *
     * @param pl the plugin to enable transport
     */
    public void syncPlugin(BleRecord pl) {
        // Ignores the enabled flag and plugin state. Project ids are registered only while a
        // MobileAppIdMode id is registered for that interface, and removed otherwise.
        updateProjectMap(pl, InterfaceType.BLE, bleMobileAppId);
        updateProjectMap(pl, InterfaceType.HCE, hceMobileAppId);
    }

    /**
     * sync all transport, if enabled deploy the plugins or remove if disabled
     */
    public void syncAll() {
        if (!enabled) {
            return;
        }
        try {
            // Only deployed plugins are synced. A failed listing is ignored and leaves the maps
            // unchanged.
            for (BleRecord pl : store.listFiles()) {
                if (pl.getState() != PluginState.deployed) {
                    continue;
                }
                updateProjectMap(pl, InterfaceType.BLE, bleMobileAppId);
                updateProjectMap(pl, InterfaceType.HCE, hceMobileAppId);
            }
        } catch (CoreException ignored) {
        }
    }


    /**
     * Disable and remove all transport addresses
     */
    public void ensureDisabled() {
        if (enabled) {
            return;
        }
        disableAll();
    }

    /**
     * Register New Id
     *
     * @param id      the Id to use to perform the request
     * @param mode    specifies the kind of the passed id.
     * @param iftType the interface to use for the request.
     * @throws TransportException is thrown if posting the update failed.
     */
    public void registerId(long id, AddressingMode mode, InterfaceType iftType) throws TransportException {
        // The store request runs first; if it throws, the flags stay as they were and no sync
        // happens.
        addToStore(id, mode, iftType);
        if (mode == AddressingMode.MobileAppIdMode) {
            if (iftType == InterfaceType.BLE) {
                bleMobileAppId = true;
            } else if (iftType == InterfaceType.HCE) {
                hceMobileAppId = true;
            }
        }
        if (enabled) {
            syncAll();
        } else {
            ensureDisabled();
        }
    }

    /**
     * Unregister Id
     *
     * @param id      to use
     * @param mode    used addressing mode
     * @param iftType used interface
     * @throws TransportException is thrown whenever something went wrong with unregistering the provided
     *                            address id.
     */
    public void unregisterId(long id, AddressingMode mode, InterfaceType iftType) throws TransportException {
        // If cancelling fails, the flags stay set and no sync happens.
        removeFromStore(id, mode, iftType);
        if (mode == AddressingMode.MobileAppIdMode) {
            if (iftType == InterfaceType.BLE) {
                bleMobileAppId = false;
            } else if (iftType == InterfaceType.HCE) {
                hceMobileAppId = false;
            }
        }
        if (enabled) {
            syncAll();
        } else {
            ensureDisabled();
        }
    }

    /**
     * Updates the state flags of an interface
     * from an interface status update.
     *
     * @param iftType the specified interface.
     * @param state   the state to set.
     */
    public void onStateChanged(InterfaceType iftType, HardwareState state) {
        // ACTIVATED implies supported and hardware enabled; UNKNOWN and NOT_SUPPORTED clear all
        // three flags. These flags feed only isActive and isSupported, not registration.
        if (iftType == InterfaceType.BLE) {
            switch (state) {
                case UNKNOWN:
                    bleActive = false;
                    bleSupported = false;
                    bleHwEnabled = false;
                    break;
                case NOT_HW_ENABLED:
                    bleActive = false;
                    bleHwEnabled = false;
                    break;
                case HW_ENABLED:
                    bleHwEnabled = true;
                    break;
                case NOT_SUPPORTED:
                    bleSupported = false;
                    bleActive = false;
                    bleHwEnabled = false;
                    break;
                case ACTIVATED:
                    bleActive = true;
                    bleSupported = true;
                    bleHwEnabled = true;
                    break;
                case DEACTIVATED:
                    bleActive = false;
                    bleHwEnabled = true;
                    break;
                default:
                    break;
            }
        } else if (iftType == InterfaceType.HCE) {
            switch (state) {
                case UNKNOWN:
                    hceActive = false;
                    hceSupported = false;
                    hceHwEnabled = false;
                    break;
                case NOT_HW_ENABLED:
                    hceActive = false;
                    hceHwEnabled = false;
                    break;
                case HW_ENABLED:
                    hceHwEnabled = true;
                    break;
                case NOT_SUPPORTED:
                    hceSupported = false;
                    hceActive = false;
                    hceHwEnabled = false;
                    break;
                case ACTIVATED:
                    hceActive = true;
                    hceSupported = true;
                    hceHwEnabled = true;
                    break;
                case DEACTIVATED:
                    hceActive = false;
                    hceHwEnabled = true;
                    break;
                default:
                    break;
            }
        }
        // Re-syncs on every state update while enabled, even if no flag changed.
        if (enabled) {
            syncAll();
        }
    }

    /**
     * Returns the activation status of the given interface.
     *
     * @param iftType the specified interface
     * @return true only and only if the given interface is currently activated.
     */
    public boolean isActive(InterfaceType iftType) throws TransportException {
        switch (iftType) {
            case BLE:
                return bleActive;
            case HCE:
                return hceActive;
            default:
                return false;
        }
    }


    /**
     * Return supported status of the given iface type
     *
     * @param iftType interface type
     * @return true if supported, otherwise false
     */
    public boolean isSupported(InterfaceType iftType) throws TransportException {
        switch (iftType) {
            case BLE:
                return bleSupported;
            case HCE:
                return hceSupported;
            default:
                return false;
        }
    }


    // private methods ****************************************************************************

    private void addToStore(long id, AddressingMode mode, InterfaceType iftType) throws TransportException {
        try {
            store.performRequest(id, mode, iftType);
        } catch (CoreException e) {
            throw new TransportException(e.getDetail());
        }
    }

    private void removeFromStore(long id, AddressingMode mode, InterfaceType iftType) throws TransportException {
        try {
            store.cancelRequest(id, mode, iftType);
        } catch (CoreException e) {
            throw new TransportException(e.getDetail());
        }
    }

    private void disableAll() {
        if (enabled) {
            return;
        }
        try {
            // Unlike syncAll, this covers files in every state, so ids of non-deployed plugins are
            // removed too.
            for (BleRecord plugin : store.listFiles()) {
                updateProjectMap(plugin, InterfaceType.BLE, false);
                updateProjectMap(plugin, InterfaceType.HCE, false);
            }
        } catch (CoreException ignored) {
        }
    }

    private void updateProjectMap(BleRecord plugin, InterfaceType iftType, boolean enable) {
        // Registration needs both the file enabled and the interface flag; either one false
        // removes it.
        boolean active = plugin.isFileEnabled() && enable;
        HashMap<String, Long> projectMap;
        if (iftType == InterfaceType.BLE) {
            projectMap = bleProjectIds;
        } else if (iftType == InterfaceType.HCE) {
            projectMap = hceProjectIds;
        } else {
            return;
        }
        if (active) {
            // The id is already registered under another name, so the name is recorded without a
            // second store request.
            if (projectMap.containsValue        (plugin.getId())) {
                projectMap.put(plugin.getName(), plugin.getId());
            } else if (projectMap.get(plugin.getName()) == null) {
                try {
                    // The entry goes in before the request and is rolled back if it fails, so the
                    // map matches what the store accepted.
                    projectMap.put(plugin.getName(), plugin.getId());
                    addToStore(plugin.getId(), AddressingMode.ProjectIdMode, iftType);
                } catch (TransportException e) {
                    projectMap.remove(plugin.getName());
                }
            }
        } else {
            // Nothing was recorded for this name, so there is nothing to cancel.
            if (projectMap.get(plugin.getName()) == null) {
                return;
            }
            long id = projectMap.get(plugin.getName());
            projectMap.remove(plugin.getName());
            // The store registration is cancelled only when the last name using the id is gone. A
            // failed cancel is ignored because the entry is already removed.
            if (!projectMap.containsValue(id)) {
                try {
                    removeFromStore(id, AddressingMode.ProjectIdMode, iftType);
                } catch (TransportException ignored) {
                }
            }
        }
    }

}
