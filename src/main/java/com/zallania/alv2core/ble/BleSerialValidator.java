package com.zallania.alv2core.ble;

/**
 * Checks the serial (the vendor's licence for this SDK) that a caller gives {@link Alv2Service} with
 * every request. The vendor's rule for a valid serial is not in this tree, so no serial passes.
 */
final class BleSerialValidator {

    private BleSerialValidator() {
    }

    static boolean isValid(String serial) {
        return false;
    }
}
