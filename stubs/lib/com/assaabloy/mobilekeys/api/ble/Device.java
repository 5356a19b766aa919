// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

/** A BLE device found by a scan. */
public interface Device {
    String address();
}
