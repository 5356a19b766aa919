package com.zallania.alv2core.ble;

import android.content.Context;
import android.content.Intent;

/**
 * Starts {@link Alv2Service}; the outcome comes back as the broadcast
 * {@code com.zallania.miwasppservice.action_notify} with {@code ext_result} (0 = unlocked).
 */
public class Alv2ServiceStart {

    private final Context context;
    private final String serial;

    public Alv2ServiceStart(Context context, String serial) {
        this.context = context;
        this.serial = serial;
    }

    /**
     * Scans for a lock of the stored key and unlocks it.
     *
     * @param keyId             row id of the key in the ALV2 database
     * @param rssiThreshold     weakest signal (dBm) of a room lock to connect to
     * @param commonRssiThreshold weakest signal of a common-area lock
     * @param scanTimeoutMs     scan time before giving up
     */
    public void startUnlock(long keyId, int rssiThreshold, int commonRssiThreshold, int scanTimeoutMs) {
        Intent intent = new Intent(context, Alv2Service.class);
        intent.setAction("action_auth");
        intent.putExtra("ext_serial", serial);
        intent.putExtra("ext_key_id", keyId);
        intent.putExtra("ext_rssi_th", rssiThreshold);
        intent.putExtra("ext_common_rssi_th", commonRssiThreshold);
        intent.putExtra("ext_scan_timeout", scanTimeoutMs);
        context.startService(intent);
    }
}
