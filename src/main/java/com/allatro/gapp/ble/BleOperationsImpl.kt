package com.allatro.gapp.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.allatro.android.logger.Logger
import com.allatro.gapp.util.createAndEncryptPassword
import rx.Emitter
import rx.Observable
import java.security.PublicKey
import java.util.concurrent.TimeUnit

/**
 * Opens a KILT lock: finds it by a BLE scan (its name is part of the key's fingerprint), connects,
 * reads the lock's counter, writes the one-time password for the next counter encrypted with the
 * lock's public key, then reads the lock's state until it has acted.
 */
class BleOperationsImpl(
    private val adapter: BluetoothAdapter?,
    private val bleObservables: BleObservables,
    private val logger: Logger
) : BleOperations {

    override fun unlockDoor(btDevice: BluetoothDevice, secret: String, pubKey: PublicKey, waitingTimeout: Long): Observable<UnlockResult> =
        bleObservables.connectToDevice(btDevice).first().flatMap { device ->
            device.discoverServices().filter { it.uuid == KiltConnector.uuid(KiltConnector.SERVICE) }.first()
                .map { KiltConnector(device, it) }
                .flatMap { kilt ->
                    kilt.readCounter()
                        .flatMap { counter -> kilt.sendPassword(createAndEncryptPassword(1, secret, pubKey, counter)) }
                        .flatMap { waitForResult(kilt) }
                        .timeout(waitingTimeout, TimeUnit.SECONDS, Observable.just(UnlockResult.TIMEOUT))
                        .doOnTerminate { kilt.disconnect() }
                }
        }.doOnNext { logger.info("KILT unlock result: $it") }

    override fun findLock(fingerprint: String, searchTimeout: Long): Observable<DeviceSearchResult> {
        val scanner = adapter?.bluetoothLeScanner ?: return Observable.just(DeviceSearchResult(null))
        return Observable.create<DeviceSearchResult>({ emitter ->
            val callback = object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult) {
                    val name = result.device.name
                    if (name != null && fingerprint.contains(name)) emitter.onNext(DeviceSearchResult(result.device))
                }

                override fun onScanFailed(errorCode: Int) = emitter.onError(BleException(errorCode, "BLE scan failed"))
            }
            emitter.setCancellation { scanner.stopScan(callback) }
            scanner.startScan(callback)
        }, Emitter.BackpressureMode.LATEST)
            .take(1)
            .timeout(searchTimeout, TimeUnit.SECONDS, Observable.just(DeviceSearchResult(null)))
    }

    override fun waitForResult(kilt: KiltConnector, timerObservable: Observable<Long>): Observable<UnlockResult> =
        timerObservable.concatMap { kilt.readState() }
            .filter { it != KiltState.READY }
            .first()
            .map {
                when (it) {
                    KiltState.OPENED -> UnlockResult.UNLOCK_SUCCESS
                    KiltState.DEADBOLT -> UnlockResult.DEADBOLT
                    KiltState.MAX_UNLOCK_ATTEMPTS_REACHED -> UnlockResult.MAX_UNLOCK_ATTEMPTS_REACHED
                    KiltState.IR_ERROR -> UnlockResult.IR_ERROR
                    else -> UnlockResult.FAILED
                }
            }
}
