/*
 * Opens a direct GATT connection per subscription, wiring a new BleDeviceImpl's callback so the
 * subscriber gets the connected device or an error.
 */
package com.allatro.gapp.ble

import android.bluetooth.BluetoothDevice
import android.os.Build
import android.content.Context
import rx.Observable

open class BleObservables(private val context: Context) {
    open fun connectToDevice(device: BluetoothDevice): Observable<BleDevice> =
            Observable.unsafeCreate<BleDevice> { s ->
                val bleDevice = BleDeviceImpl(s)
                // API 23 and later request the LE transport explicitly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    device.connectGatt(context, false, bleDevice.getGattCallback(), BluetoothDevice.TRANSPORT_LE)
                } else {
                    device.connectGatt(context, false, bleDevice.getGattCallback())
                }
            }
}
