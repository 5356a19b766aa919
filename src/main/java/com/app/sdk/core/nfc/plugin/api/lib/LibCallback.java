package com.app.sdk.core.nfc.plugin.api.lib;

import com.app.sdk.core.comm.link.facade.api.LibTypes.Aid;
import com.app.sdk.core.comm.link.facade.api.LibTypes.LibSource;
import com.app.sdk.core.comm.link.facade.api.LibTypes.LibState;

import java.util.UUID;

/**
 * Events of the HCE library, per application: its handle (id) and AID kind.
 */
public interface LibCallback {

    void onStateChanged(LibSource source, LibState state);

    void onAidEnabled(LibSource source, long handle, Aid aid);

    void onAidDisabled(LibSource source, long handle, Aid aid);

    void onAidSelected(LibSource source, long handle, Aid aid, UUID channelId);

    void onDataReceived(LibSource source, long handle, Aid aid, byte[] data, UUID channelId);

    void onResponseSent(LibSource source, long handle, Aid aid, byte[] data, UUID channelId);
}
