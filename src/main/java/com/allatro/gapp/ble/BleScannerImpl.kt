/*
 * Scans for nearby BLE devices in low-latency mode through an RxBleClient and keeps each distinct
 * device whose advertised name appears inside one of the given fingerprints. When the timeout
 * elapses, it emits all kept devices as one list. Every found device and every rejected device is
 * logged through AppLog.
 */
package com.allatro.gapp.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.scan.ScanSettings
import logging.AppLog
import rx.Observable
import java.util.concurrent.TimeUnit

//TODO this class is tightly coupled to rxAndroidBle framework. Use adapter pattern

class BleScannerImpl (context: Context) : BleScanner2 {

    private val rxBleClient = RxBleClient.create(context)

    override fun scanForDevices(timeout: Long, timeUnit: TimeUnit, fingerprints: List<String>): Observable<List<BluetoothDevice>> {

        // takeUntil ends the scan when the delayed single item fires, and toList then emits once
        // with every match, or an empty list if nothing matched.
        return rxBleClient
                .scanBleDevices(ScanSettings
                        .Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build())
                .map { it.bleDevice.bluetoothDevice }
                .distinct()
                .doOnNext { AppLog.log("BLE device with name '" + it.name + "' and address '" + it.address + "' is found") }
                .filter { btDevice ->
                    var result = false

                    // A device with no name never matches, so it is dropped.
                    if (btDevice.name != null) {
                        for (fingerprint in fingerprints) {
                            // Matching is a substring test, so the name "K12" matches the
                            // fingerprint "ABC-K12-X".
                            if (fingerprint.contains(btDevice.name)) {
                                result = true
                                break
                            }
                        }
                    }

                    if (!result) {
                        AppLog.log("Device with address '" + btDevice.address + "' is not in fingerprints list")
                    }

                    result
                }
                .takeUntil(Observable.just(null).delay(timeout, timeUnit))
                .toList()
                .doOnNext {
                    // Runs once, after the timeout, and logs each kept device on its own line.
                    AppLog.log("BleScanner timeout is reached out. Results: " + it.joinToString(separator = "\n", prefix = "\n") { device ->
                        "Name: '" + device.name + "' Address: '" + device.address + "'"
                    })
                }
    }
}
