package com.app.sdk.core.nfc.plugin.hce.lib;

import com.app.sdk.core.comm.link.facade.api.LibTypes.Aid;

import java.util.UUID;

/**
 * Events of the HCE connectivity service.
 */
interface HceConnectivityListener {

    void onAdapterStateChanged(HceStates.AdapterState state);

    void onHceStateChanged(HceStates.HceState state);

    void onAidAdded(long connectionHandle, Aid aid);

    void onAidEnabled(long connectionHandle, Aid aid);

    void onAidDisabled(long connectionHandle, Aid aid);

    void onAidRemoved(long connectionHandle, Aid aid);

    void onDataReceived(long connectionHandle, Aid aid, byte[] data, UUID channelId);

    void onAidSelected(long connectionHandle, Aid aid, UUID channelId);

    void onResponseSent(long connectionHandle, Aid aid, byte[] data, UUID channelId);
}
