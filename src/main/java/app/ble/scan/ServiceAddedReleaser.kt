/*
 * Turns a service-added event into one semaphore release, so a thread blocked on the semaphore can
 * continue; the status is ignored, so a failed add also releases.
 */
package app.ble.scan

import android.bluetooth.BluetoothGattService
import java.util.concurrent.Semaphore

class ServiceAddedReleaser(val semaphore: Semaphore) : (Int, BluetoothGattService) -> Unit {
    fun onServiceAdded(status: Int, service: BluetoothGattService) {
        semaphore.release()
    }

    override fun invoke(status: Int, service: BluetoothGattService) {
        onServiceAdded(status, service)
    }
}
