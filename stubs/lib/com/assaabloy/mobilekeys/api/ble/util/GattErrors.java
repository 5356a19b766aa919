// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/** Readable forms of GATT states and status codes, for logs. */
public final class GattErrors {
    private GattErrors() {}

    public static String connectionStateToString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED: return "CONNECTED";
            case BluetoothProfile.STATE_CONNECTING: return "CONNECTING";
            case BluetoothProfile.STATE_DISCONNECTING: return "DISCONNECTING";
            case BluetoothProfile.STATE_DISCONNECTED: return "DISCONNECTED";
            default: return "STATE " + state;
        }
    }

    public static String gattStatusToMessage(int status) {
        return status == BluetoothGatt.GATT_SUCCESS ? "GATT_SUCCESS" : "GATT status " + status;
    }

    public static String gattConnectionStatusToMessage(int status) {
        return gattStatusToMessage(status);
    }

    public static String connectionPriorityToString(int priority) {
        switch (priority) {
            case BluetoothGatt.CONNECTION_PRIORITY_BALANCED: return "BALANCED";
            case BluetoothGatt.CONNECTION_PRIORITY_HIGH: return "HIGH";
            case BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER: return "LOW_POWER";
            default: return "PRIORITY " + priority;
        }
    }
}
