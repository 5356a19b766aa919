package com.allatro.gapp.ble

import android.bluetooth.BluetoothDevice
import rx.Observable
import java.security.PublicKey
import java.util.concurrent.TimeUnit

interface BleOperations {

    /**
     * Tries to unlock a door.
     * @param btDevice door lock device.
     * @param waitingTimeout maximal time to wait for unlock event from device side in seconds.
     */
    fun unlockDoor(
            btDevice: BluetoothDevice,
            secret: String,
            pubKey: PublicKey,
            waitingTimeout: Long = DEFAULT_SEARCH_KILT_GIVE_UP_TIMEOUT_IN_SEC): Observable<UnlockResult>

    /**
     * Tries to find a bluetooth device that corresponds to the passed fingerprint.
     * @param fingerprint fingerprint we are looking for
     * @param searchTimeout scan timeout.
     */
    fun findLock(fingerprint: String, searchTimeout: Long): Observable<DeviceSearchResult>

    /**
     * Waits for results of unlocking.
     * @param timerObservable timer; by default it ticks every 500 ms after a delay of one second.
     */
    fun waitForResult(kilt: KiltConnector, timerObservable: Observable<Long> = Observable.interval(1000, 500, TimeUnit.MILLISECONDS)): Observable<UnlockResult>

    companion object {
        // Default for unlockDoor's waitingTimeout: 30 seconds to wait for the unlock event from
        // the device before giving up.
        private val DEFAULT_SEARCH_KILT_GIVE_UP_TIMEOUT_IN_SEC: Long = 30
    }
}
