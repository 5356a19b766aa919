/*
 * Turns one BLE ScanResult into a ScanEvent with a corrected RSSI and a millisecond timestamp,
 * then dispatches the event to the owner's scanner and publishes it.
 */
package app.ble.scan

import android.bluetooth.le.ScanResult

class ScanResultTask(val owner: ScanResultCallback, val scanResult: ScanResult) : Runnable {


    override fun run() {
        try {
            val device = scanResult.device
            val address = device.address
            var rssi = scanResult.rssi
            // Apply the RSSI correction
            rssi += adjustRssi(rssi)

            val record = scanResult.scanRecord

            // Dividing nanoseconds by 1,000,000 gives milliseconds, so 5,000,000,000 ns becomes
            // 5000 ms; a missing scan record throws here.
            val scanEvent = ScanEvent.create(
                address, rssi, record!!.bytes,
                scanResult.timestampNanos / 1000000L
            )

            dispatchEvent(owner.getScanner(), scanEvent)
            scanEvent.publish()

        } catch (e: SecurityException) {

            log
            e.message
        }
    }
}
