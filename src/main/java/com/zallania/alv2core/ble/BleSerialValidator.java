package com.zallania.alv2core.ble;

/**
 * Checks the serial that a caller gives {@link Alv2Service} with every request.
 */
final class BleSerialValidator {

    private BleSerialValidator() {
    }

    /** A request must name a serial. */
    static boolean isValid(String serial) {
        return serial != null && !serial.trim().isEmpty();
    }
}
