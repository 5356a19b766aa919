/*
 * Adapts an HCE connectivity service to the LibCallback interface. Callers build it with a
 * Context, register a callback, call start, then add, enable, disable, remove or update AIDs by
 * handle. Each AID call is passed to the HceConnectivityService that start creates. Service events
 * come back through the HceConnectivityListener methods, which turn HCE states into LibState
 * values and forward AID events tagged with the HCE source. When HceUtils reports the platform
 * unsupported, no service is made and the AID calls return true without doing anything.
 */
package com.app.sdk.core.nfc.plugin.hce.lib;

import android.content.Context;
import android.os.Build;

import com.app.sdk.core.nfc.plugin.api.lib.LibCallback;
import com.app.sdk.core.comm.link.facade.api.LibTypes.Aid;
import com.app.sdk.core.comm.link.facade.api.LibTypes.LibSource;
import com.app.sdk.core.comm.link.facade.api.LibTypes.LibState;

import java.util.UUID;

/**
 * HCE Library.
 * Uses HCE Card Emulation of NFC adapter
 *
 */
public class HceLib implements HceConnectivityListener {
    private static final LibSource librarySource = LibSource.LibSourceHce;
    /**
     * Static and not final, so it is shared by every instance; when true, methods log through
     * HceUtils under the HceLib tag.
     */
    private static boolean debug = false;
    // When set, no HCE service is created and service calls report success
    private static final boolean unsupported = HceUtils.isUnsupported();
    private LibCallback callback;
    /**
     * Set by start: true once a service exists or in the unsupported case, false below API 21;
     * start only calls the service's start when this is true.
     */
    private boolean available = false;
    private HceConnectivityService hceService;
    private Context context;
    /**
     * Last adapter state acted on; null until the first Off event or HceStateInitDone, and
     * compared in onAdapterStateChanged to drop repeats.
     */
    private HceStates.AdapterState adapterState;
    private HceStates.HceState hceState;

    public HceLib(final Context context) {
        if (debug) {
            log("INIT HCE Lib");
        }

        this.context = context;
        this.available = false;
    }

    public void start()
            throws HceLibException {
        // In the unsupported case the only signal is LibStateErrorNotActivated, which notifyState
        // drops unless setCallback ran before start.
        if (unsupported) {
            available = true;
            notifyState(LibState.LibStateErrorNotActivated);
        } else if (Build.VERSION.SDK_INT < 21) {
            available = false;
        } else {
            try {
                hceService = new HceConnectivityService(context, this);
                available = true;
            } catch (HceServiceException e) {
                throw new HceLibException(e);
            }
        }

        // Reset before the service's start is called, so states the started service reports
        // replace this value.
        hceState = HceStates.HceState.HceStateUnknown;

        if (hceService != null && available) {
            hceService.start();
        }
    }

    public void stop() {
        if (hceService != null) {
            // The service object is kept after stopping; a later start builds a new one and
            // replaces it.
            hceService.stop(false);
        }
    }

    public boolean setCallback(final LibCallback newCallback) {
        // A null callback is refused with false, and the callback already registered stays in
        // place.
        if (newCallback == null) {
            return false;
        }
        callback = newCallback;
        return true;
    }

    public boolean isEnabled() {
        if (unsupported) {
            return true;
        }
        if (hceService == null) {
            return false;
        }
        return hceService.isEnabled();
    }

    /**
     * Returns true when the AID is passed on or in the unsupported case, false when start made no
     * service, and wraps a service failure in HceLibException.
     */
    public boolean addService(final long handle, final Aid aid)
            throws HceLibException {
        if (debug) {
            log("Add Service " + handle);
        }

        if (unsupported) {
            return true;
        }

        if (hceService == null) {
            return false;
        }

        try {
            hceService.addAid(handle, aid);
        } catch (HceServiceException e) {
            throw new HceLibException("Error during enable HCE service", e);
        }

        return true;
    }

    public boolean enableService(final long handle, final Aid aid)
            throws HceLibException {
        if (debug) {
            log("Enable Service " + handle);
        }

        if (unsupported) {
            return true;
        }

        if (hceService == null) {
            return false;
        }

        // Unlike the other AID calls, enabling also needs the service to report itself enabled;
        // otherwise false is returned without calling it.
        if (!hceService.isEnabled()) {
            return false;
        }

        try {
            hceService.enableAid(handle, aid);

            if (debug) {
                log("Id: " + HceUtils.toHexString(HceUtils.toBytes(handle)));
            }

        } catch (HceServiceException e) {
            throw new HceLibException("Error during enable HCE service", e);
        }

        return true;
    }

    public boolean disableService(final long handle, final Aid aid)
            throws HceLibException {
        if (debug) {
            log("Disable Service " + HceUtils.toHexString(HceUtils.toBytes(handle)));
        }

        if (unsupported) {
            return true;
        }

        if (hceService == null) {
            return false;
        }

        try {
            hceService.disableAid(handle, aid, false);
        } catch (HceServiceException e) {
            throw new HceLibException("Error during disable HCE service", e);
        }

        return true;
    }

    public boolean removeService(final long handle, final Aid aid)
            throws HceLibException {
        if (debug) {
            log("Remove Service " + handle);
        }

        if (unsupported) {
            return true;
        }

        if (hceService == null) {
            return false;
        }

        try {
            hceService.removeAid(handle, aid, false);
        } catch (HceServiceException e) {
            throw new HceLibException("Error during enable HCE service", e);
        }

        return true;
    }

    /**
     * Unlike the other AID calls, this has no return value and no checked exception, so a missing
     * service is skipped without any signal.
     */
    public void updateAidData(final long handle, final Aid aid, final byte[] data) {
        if (unsupported) {
            return;
        }

        if (hceService == null) {
            return;
        }

        hceService.updateAidData(handle, aid, data);
    }

    public String getVersion() {
        return "2.0.4.0";
    }

    private void notifyState(final LibState state) {
        // Events are dropped while no callback is set; nothing keeps them for a later setCallback.
        if (callback != null) {
            callback.onStateChanged(librarySource, state);
        }
    }

    // ------- Callback from HceConnectivityService -------

    private void log(final String message) {
        HceUtils.log("HceLib", message);
    }

    @Override
    public void onAdapterStateChanged(final HceStates.AdapterState state) {
        if (debug) {
            log("New HCE adapter state: " + state.toString());
        }

        // Example: two Off events in a row notify once, because the second matches the
        // adapterState stored by the first.
        if (state == adapterState) {
            return;
        }

        switch (state) {

            case NfcAdapterStateOff: {
                adapterState = HceStates.AdapterState.NfcAdapterStateOff;
                notifyState(LibState.LibStateErrorNotActivated);
                break;
            }

            // An On event changes nothing here; adapterState becomes On only when HceStateInitDone
            // arrives, and only after that does a later Off notify again.
            case NfcAdapterStateOn: {
                break;
            }
        }
    }

    @Override
    public void onHceStateChanged(final HceStates.HceState state) {
        // Stored before mapping, so hceState holds every reported state, including those reported
        // as a general error.
        hceState = state;

        if (debug) {
            log("New HCE state: " + hceState.toString());
        }

        switch (state) {
            case HceStateUnknown: {
                notifyState(LibState.LibStateUnknown);
                break;
            }

            case HceStateInitDone: {
                adapterState = HceStates.AdapterState.NfcAdapterStateOn;
                notifyState(LibState.LibStateInitDone);
                break;
            }

            case HceStateNotActive:
                notifyState(LibState.LibStateDisabled);
                break;

            case HceStateActive:
                notifyState(LibState.LibStateEnabled);

                break;
            case HceStateConnected:
                notifyState(LibState.LibStateConnected);
                break;

            case HceStateDisconnected:
                notifyState(LibState.LibStateDisconnected);
                break;

            case HceStateErrorNotSupported:
                notifyState(LibState.LibStateErrorNotSupported);
                break;

            case HceStateErrorGeneral:
                notifyState(LibState.LibStateErrorGeneral);
                break;

            // HceStateInit and HceStateIdle have no case of their own and arrive here, so they are
            // reported as LibStateErrorGeneral.
            default:
                notifyState(LibState.LibStateErrorGeneral);
                break;
        }
    }

    @Override
    public void onAidAdded(final long connectionHandle, final Aid aid) {
        // Add and remove confirmations are only logged; the callback receives enable, disable,
        // selection, data and response events.
        if (debug) {
            log("Callback: nfcConnectivityDidAddAid");
        }
    }

    @Override
    public void onAidEnabled(final long connectionHandle, final Aid aid) {
        if (debug) {
            log("Callback: nfcConnectivityDidEnableAid");
        }

        if (callback != null) {
            callback.onAidEnabled(librarySource, connectionHandle, aid);
        }
    }

    @Override
    public void onAidDisabled(final long connectionHandle, final Aid aid) {
        if (debug) {
            log("Callback: nfcConnectivityDidDisableAid");
        }

        if (callback != null) {
            callback.onAidDisabled(librarySource, connectionHandle, aid);
        }
    }

    @Override
    public void onAidRemoved(final long connectionHandle, final Aid aid) {
        if (debug) {
            log("Callback: nfcConnectivityDidRemoveAid");
        }
    }

    @Override
    public void onDataReceived(final long connectionHandle, final Aid aid,
                               final byte[] data, final UUID channelId) {
        if (callback != null) {
            // Passes LibSourceHce directly, the same value librarySource holds.
            callback.onDataReceived(LibSource.LibSourceHce, connectionHandle, aid, data, channelId);
        }
    }

    @Override
    public void onAidSelected(final long connectionHandle, final Aid aid, final UUID channelId) {
        if (callback != null) {
            callback.onAidSelected(LibSource.LibSourceHce, connectionHandle, aid, channelId);
        }
    }

    @Override
    public void onResponseSent(final long connectionHandle, final Aid aid,
                               final byte[] data, final UUID channelId) {
        if (callback != null) {
            callback.onResponseSent(LibSource.LibSourceHce, connectionHandle, aid, data, channelId);
        }
    }
}
