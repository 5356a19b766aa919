// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble

/** Which BLE roles the phone takes: scanning for readers (central), advertising to them (peripheral), or both. */
enum class BluetoothMode(val central: Boolean, val peripheral: Boolean) {
    CENTRAL(true, false),
    PERIPHERAL(false, true),
    DUAL(true, true)
}
