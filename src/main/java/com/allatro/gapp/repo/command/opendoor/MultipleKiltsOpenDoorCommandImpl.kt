package com.allatro.gapp.repo.command.opendoor

import com.allatro.android.logger.Logger
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ble.BleOperations
import com.allatro.gapp.ble.BleScanner2
import com.allatro.gapp.ble.UnlockResult
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.repo.key.model.KiltKeysInfo
import com.allatro.gapp.ui.key.LockModel
import com.allatro.gapp.ui.key.LockState
import com.allatro.gapp.util.readPublicKey
import rx.Observable
import java.util.concurrent.TimeUnit

/** Finds the reservation's KILT locks nearby and opens the one picked. */
interface MultipleKiltsOpenDoorCommand {
    fun findLocks(reservationId: String): Observable<List<LockModel>>
    fun openDoor(reservationId: String, lock: LockModel): Observable<UnlockResult>
}

/** A lock is in range when a scanned device's name is part of its key's fingerprint; a key without its secrets is not activated. */
class MultipleKiltsOpenDoorCommandImpl(val reservationsRepo: ReservationsRepo,
                                       val keyRepo: KeyRepo,
                                       val bleOperations: BleOperations,
                                       val bleScanner: BleScanner2,
                                       val analytics: Analytics,
                                       val archivarius: Logger) : MultipleKiltsOpenDoorCommand {

    override fun findLocks(reservationId: String): Observable<List<LockModel>> =
        keyRepo.getSavedKeyInfo(reservationId)
            .map { (it as KiltKeysInfo).keys }
            .onErrorResumeNext {
                archivarius.warn("Cannot get keys from Server")
                Observable.error(KiltOpenDoorCommand.KeyUnavailableException())
            }
            .flatMap { keys ->
                bleScanner.scanForDevices(SCAN_TIMEOUT_IN_SEC, TimeUnit.SECONDS, keys.mapNotNull { it.kiltKey?.fingerprint })
                    .map { devices ->
                        keys.map { key ->
                            val kiltKey = key.kiltKey ?: return@map LockModel(key.keyId, LockState.NOT_ACTIVATED)
                            val device = devices.firstOrNull { kiltKey.fingerprint.contains(it.name) }
                            LockModel(kiltKey.fingerprint, if (device != null) LockState.IN_RANGE else LockState.NOT_IN_RANGE, kiltKey, device)
                        }
                    }
            }

    override fun openDoor(reservationId: String, lock: LockModel): Observable<UnlockResult> {
        analytics.trackKiltFound()
        archivarius.info("KILT ${lock.name} was picked. Trying to open a door")
        return bleOperations.unlockDoor(lock.device!!, lock.key!!.doorId, readPublicKey(lock.key.publicKey))
    }

    companion object {
        private const val SCAN_TIMEOUT_IN_SEC = 5L
    }
}
