package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.IntentFilter;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;

/**
 * Class is responsible for creating a concrete {@link BleOperation} according to the protocol version.
 */
public class ProtocolVersions {

    private static Logger log = LoggerFactory.getLogger(ProtocolVersions.class);

    /**
     * Supported protocol versions.
     */
    public static final String[] VERSIONS = new String[]{
            "0100",
            "0200"
    };

    /**
     * <p>
     * Check if versions is supported by the SDK.
     *
     * @param version Version to check.
     * @return True if version is supported, false otherwise.
     */
    public static boolean isSupported(String version) {
        // The comparison ignores case, and a null version returns false.
        for (int i = VERSIONS.length - 1; i >= 0; i--) {
            if (VERSIONS[i].equalsIgnoreCase(version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * Create a instance of specific BleOperation according to the protocol version.
     *
     * @param protocolVersion version to check
     * @param context         the context to be passed to the BleOperation instance.
     * @param service         the LE Service instance to communicate with the BluetoothService.
     * @param callback        callback passed to the BleOperation instance.
     * @param bleState        the current connection state.
     * @return BleOperation instance. May return null.
     */
    public static BleOperation create(String protocolVersion, Context context,
                                      JustinBleService service, BleCallback callback, final ConnectionState bleState) {
        BleOperation operation = null;

        // Switching on a null string throws NullPointerException, and a version with no case
        // leaves operation null. Any version added to VERSIONS needs a case here too, or create
        // returns null for a version that isSupported accepts.
        switch (protocolVersion) {
            case "0100":
                log.debug("ACME_BLUETOOTH_VERSION_0100");
                operation = new KeyExchangeController(context, service, callback, bleState);
                break;
            case "0200":
                log.debug("ACME_BLUETOOTH_VERSION_0200");
                operation = new StackCoordinator(context, service, callback, bleState);
                break;
        }
        return operation;
    }

    /**
     * <p>
     * Returns the intent filter for the BLE broadcast actions.
     *
     * @return Intent filter.
     */
    public static IntentFilter getIntentFilter() {
        // A receiver registered with this filter gets only these six actions, so a new broadcast
        // action has to be added here as well.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED");
        return intentFilter;
    }
}
