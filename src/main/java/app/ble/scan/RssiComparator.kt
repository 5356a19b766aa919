/*
 * Orders scan results by signal strength, weakest (lowest RSSI) first.
 */
package app.ble.scan

import android.bluetooth.le.ScanResult

object RssiComparator : Comparator<ScanResult> {

    override fun compare(a: ScanResult, b: ScanResult): Int = a.rssi - b.rssi
}
