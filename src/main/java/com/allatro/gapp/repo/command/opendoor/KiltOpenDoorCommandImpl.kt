/*
 * Loads the reservation's saved key, casts it to KILT keys, searches BLE for the lock matching the
 * first key's fingerprint, then unlocks through BleOperations. Two onErrorResumeNext steps
 * classify failures: lookup and cast errors become KeyUnavailableException, and any later search
 * error becomes KiltNotFoundException. The second step passes the first step's exception through
 * unchanged. The search result is paired with the key info so the unlock step has both.
 */
package com.allatro.gapp.repo.command.opendoor

import com.allatro.android.logger.Logger
import com.allatro.gapp.ble.BleOperations
import com.allatro.gapp.ble.DeviceSearchResult
import com.allatro.gapp.ble.UnlockResult
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.repo.key.model.KeyInfo
import com.allatro.gapp.repo.key.model.KiltKeysInfo
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.util.readPublicKey
import rx.Observable
import rx.android.schedulers.AndroidSchedulers.mainThread

/**
 * Opens a door by searching for the KILT device over BLE and sending it an unlock request
 * with the saved KILT key of the reservation.
 */
class KiltOpenDoorCommandImpl(val keyRepo: KeyRepo,
                              val bleOperations: BleOperations,
                              val analytics: Analytics,
                              val archivarius: Logger) : KiltOpenDoorCommand {
    override fun openDoor(reservationId: String): Observable<UnlockResult> {
        return keyRepo
                .getSavedKeyInfo(reservationId)
                .map(KiltKeysInfoCaster::toKiltKeysInfo)
                .onErrorResumeNext {
                    archivarius.warn("Cannot get key from Server")
                    // Any failure up to here, including a wrong key type from the cast, is
                    // reported as key unavailable.
                    Observable.error(KiltOpenDoorCommand.KeyUnavailableException())
                }
                .flatMap { kiltKeysInfo ->
                    val kiltKey = kiltKeysInfo.keys[0].kiltKey!!
                    // just emits once, so the single search result combines with the same key
                    // info.
                    Observable.combineLatest(
                        findKilt(kiltKey.fingerprint),
                        Observable.just(kiltKeysInfo),
                        KiltKeyPairer::createPair)
                }
                .onErrorResumeNext { error ->
                    if (error is KiltOpenDoorCommand.KeyUnavailableException) {
                        // Re-emitted unchanged so the earlier classification survives this broader
                        // handler.
                        Observable.error(error)
                    } else {
                        archivarius.warn("Cannot find KILT")
                        Observable.error(KiltOpenDoorCommand.KiltNotFoundException())
                    }
                }
                .flatMap { (kilt, kiltKeysInfo) ->
                    if (kilt.isFound()) {
                        val kiltKey = kiltKeysInfo.keys[0].kiltKey!!
                        analytics.trackKiltFound()
                        archivarius.info("KILT was found. Trying to open a door")
                        val key = readPublicKey(kiltKey.publicKey)
                        bleOperations.unlockDoor(
                                kilt.getBtDevice()!!,
                                kiltKey.doorId, key)
                    } else {
                        analytics.trackError("KILT is not found")
                        // A lock that is not found is emitted as a normal NOT_FOUND result, not as
                        // an error.
                        Observable.just(UnlockResult.NOT_FOUND)
                    }
                }
    }

    /**
     * take(1) keeps only the first search result and completes, and observeOn delivers it on the
     * Android main thread.
     */
    private fun findKilt(fingerprint: String): Observable<DeviceSearchResult> =
            bleOperations.findLock(fingerprint, SEARCH_KILT_GIVE_UP_TIMEOUT_IN_SEC)
                    .observeOn(mainThread())
                    .take(1)

    private object KiltKeysInfoCaster {

        fun toKiltKeysInfo(keyInfo: KeyInfo?): KiltKeysInfo =
            keyInfo as KiltKeysInfo
    }

    private object KiltKeyPairer {

        fun createPair(kilt: DeviceSearchResult, keyinfo: KiltKeysInfo): Pair<DeviceSearchResult, KiltKeysInfo> =
            Pair(kilt, keyinfo)
    }

    companion object {

        /**
         * Seconds passed to findLock as its give-up timeout.
         */
        private val SEARCH_KILT_GIVE_UP_TIMEOUT_IN_SEC = 20L
    }
}
