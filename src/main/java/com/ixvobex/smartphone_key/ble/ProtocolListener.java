package com.ixvobex.smartphone_key.ble;

/**
 * Callbacks from GattClient to the session that drives the lock protocol.
 */
interface ProtocolListener {
    void onWriteError();

    void onMessage(AdvertisementRecord response);

    void onWriteComplete(AdvertisementSource data);

    void onReady();

    void onDisconnected();

    void onConnected();

}
