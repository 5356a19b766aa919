/*
 * Looks up the reservation's saved key, casts it to the digital-key form, and takes its Rx key
 * object to start scanning. Each unlock result that scanning emits is mapped to success or
 * failure. The chain is a single pass in that order, and the key lookup's emission starts the
 * scan.
 */
package com.allatro.gapp.repo.command.opendoor

import com.allatro.android.logger.Logger
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.repo.key.model.DigitalKeyInfo
import com.allatro.gapp.repo.key.model.KeyInfo
import com.allatro.gapp.util.toV1Observable
import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import rx.Observable

/**
 * Opens a door with the digital key saved for a reservation.
 * Scanning errors are logged and never complete the returned stream.
 */
class DigitalKeyOpenDoorCommandImpl(val keyRepo: KeyRepo,
                                    val archivarius: Logger) : DigitalKeyOpenDoorCommand {

    override fun openDoor(reservationId: String): Observable<DigitalKeyUnlockResult> =
        keyRepo.getSavedKeyInfo(reservationId)
            .map(DigitalKeyInfoCaster::castToDigitalKeyInfo)
            .map(DigitalKeyRxMapper::toDigitalKeyWithRx)
            .flatMap { digitalKeyWithRx: DigitalKeyWithRx ->
                archivarius.info("Key was found. Trying to open door")
                // Every result emitted while scanning is mapped, so one subscription can report
                // several attempts.
                digitalKeyWithRx.startScanning().toV1Observable()
                    .map(UnlockResultMapper::toDigitalKeyUnlockResult)
                    .onErrorResumeNext { error: Throwable ->
                        archivarius.error("Scanning error", error)
                        // Because never() emits nothing, subscribers must unsubscribe or apply
                        // their own timeout to stop waiting after a scan failure.
                        Observable.never()
                    }
            }

    private object DigitalKeyInfoCaster {

        /**
         * A cast to DigitalKeyInfo: a saved key of another KeyInfo type, or null, throws here, and
         * map turns that into onError.
         */
        fun castToDigitalKeyInfo(keyInfo: KeyInfo?): DigitalKeyInfo =
            keyInfo as DigitalKeyInfo
    }

    private object DigitalKeyRxMapper {

        fun toDigitalKeyWithRx(digitalKeyInfo: DigitalKeyInfo): DigitalKeyWithRx =
            digitalKeyInfo.getKey()
    }

    private object UnlockResultMapper {

        fun toDigitalKeyUnlockResult(unlockResult: UnlockResult?): DigitalKeyUnlockResult =
            when (unlockResult) {

                // Any other value, including null, counts as failure.
                UnlockResult.UNLOCK_SUCCESS -> DigitalKeyUnlockResult.DigitalKeyUnlockResultSuccess
                else -> DigitalKeyUnlockResult.DigitalKeyUnlockResultFailure
            }
    }
}
