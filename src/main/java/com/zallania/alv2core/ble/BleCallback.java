package com.zallania.alv2core.ble;

/**
 * Steps of one exchange with a lock, called by {@link Alv2Service} as frames arrive. Each
 * exchange (auth, key receipt, RSSI setting) overrides the steps it takes part in.
 */
abstract class BleCallback {
    public void onConnected() {
    }

    public void onKeyExchangeResponse(byte[] data, int length) {
    }

    public void onKeyLoadResponse(byte[] data, int length) {
    }

    public void onKeyInfo(byte[] data, int length) {
    }

    public void onKeyAttribute(byte[] data, int length) {
    }

    public void onAuditWriteRequest(byte[] data, int length) {
    }

    public void onAuthResponse(byte[] data, int length) {
    }

    public void onTxEnd() {
    }
}
