/*
 * Turns one ScanResult into a ScanEvent on run, hands it to the outer scanner's dispatchEvent,
 * then calls process on it.
 */
package app.ble.scan

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

class ScanResultHandler(val scanner: BleScanner.ScanResultCallback, val scanResult: ScanResult) : Runnable {
    override fun run() {
        try {
            val bluetoothDevice: BluetoothDevice = this.scanResult.device
            val correction = BleScanner.rssiCorrection(scanResult.rssi)
            // RSSI is adjusted by BleScanner.rssiCorrection; a null scan record throws
            // NullPointerException, which this catch does not handle.
            val event = ScanEvent.create(
                bluetoothDevice.address,
                scanResult.rssi + correction,
                this.scanResult.scanRecord!!.bytes,
                this.scanResult.timestampNanos / 1000000
            )
            scanner.outer.dispatchEvent(event)
            event.process()
        } catch (e: SecurityException) {
            BleScanner.log
            e.message
        }
    }
}
