package com.app.sdk.core.comm.link.facade.api;

import java.util.UUID;

/**
 * Events of the BLE library, per service: the service's id and id mode.
 */
public interface CommLibListener {

    void onLibStateChanged(LibTypes.LibSource source, LibTypes.LibState state);

    void onConnected(LibTypes.LibSource source, long id, LibTypes.IdMode mode);

    void onDisconnected(LibTypes.LibSource source, long id, LibTypes.IdMode mode);

    /**
     * @return whether the reader may write now
     */
    boolean onWriteRequest(LibTypes.LibSource source, long id, LibTypes.IdMode mode, UUID characteristic);

    void onCharacteristicRead(LibTypes.LibSource source, long id, LibTypes.IdMode mode, byte[] value, UUID characteristic);

    void onCharacteristicWrite(LibTypes.LibSource source, long id, LibTypes.IdMode mode, byte[] value, UUID characteristic);
}
