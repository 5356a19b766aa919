package com.app.sdk.core.nfc.plugin.hce.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.app.sdk.core.comm.link.facade.api.LibTypes.Aid;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the card-emulation applications the HCE library offers, one per handle and AID kind, with
 * their enabled flag and the data to answer with, and reports the NFC adapter and HCE state. The
 * first commit holds no HostApduService, so no reader traffic reaches these applications.
 */
class HceConnectivityService {

    private final Context context;
    private final HceConnectivityListener listener;
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, byte[]> data = new HashMap<>();

    HceConnectivityService(Context context, HceConnectivityListener listener) throws HceServiceException {
        if (context == null) {
            throw new HceServiceException("No context");
        }
        this.context = context;
        this.listener = listener;
    }

    void start() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
            listener.onHceStateChanged(HceStates.HceState.HceStateErrorNotSupported);
        } else if (!isEnabled()) {
            listener.onAdapterStateChanged(HceStates.AdapterState.NfcAdapterStateOff);
        } else {
            listener.onHceStateChanged(HceStates.HceState.HceStateInitDone);
        }
    }

    void stop(boolean notify) {
        synchronized (this) {
            enabled.clear();
            data.clear();
        }
        if (notify) {
            listener.onHceStateChanged(HceStates.HceState.HceStateNotActive);
        }
    }

    boolean isEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    void addAid(long handle, Aid aid) throws HceServiceException {
        synchronized (this) {
            if (enabled.containsKey(key(handle, aid))) {
                throw new HceServiceException("AID exists");
            }
            enabled.put(key(handle, aid), false);
        }
        listener.onAidAdded(handle, aid);
    }

    void enableAid(long handle, Aid aid) throws HceServiceException {
        set(handle, aid, true);
        listener.onAidEnabled(handle, aid);
        listener.onHceStateChanged(HceStates.HceState.HceStateActive);
    }

    void disableAid(long handle, Aid aid, boolean silent) throws HceServiceException {
        set(handle, aid, false);
        if (!silent) {
            listener.onAidDisabled(handle, aid);
        }
    }

    void removeAid(long handle, Aid aid, boolean silent) throws HceServiceException {
        synchronized (this) {
            if (enabled.remove(key(handle, aid)) == null) {
                throw new HceServiceException("No such AID");
            }
            data.remove(key(handle, aid));
        }
        if (!silent) {
            listener.onAidRemoved(handle, aid);
        }
    }

    synchronized void updateAidData(long handle, Aid aid, byte[] bytes) {
        data.put(key(handle, aid), bytes == null ? null : bytes.clone());
    }

    private synchronized void set(long handle, Aid aid, boolean value) throws HceServiceException {
        if (!enabled.containsKey(key(handle, aid))) {
            throw new HceServiceException("No such AID");
        }
        enabled.put(key(handle, aid), value);
    }

    private static String key(long handle, Aid aid) {
        return handle + ":" + aid;
    }
}
