/*
 * Builds Dormakaba digital keys on top of the shared base key creator, using the SDK wrapper for
 * key lookups and the blacklist key manager for stored dates. Before key generation, it fetches
 * the reservation's key creation dates, logs them and saves the latest one as the blacklist date.
 * Destroy shuts the vendor SDK down first and only then clears all stored blacklist dates. The
 * local availability check and the backend sync both ask the wrapper whether a key exists for the
 * external reservation id, and differ only in the flag they pass.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.DormakabaBlacklistKeyManager
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import com.allatro.mobilesdk.digitalkey.internal.keycreator.BaseKeyCreator
import com.allatro.mobilesdk.digitalkey.internal.keycreator.VendorSdkInitializer
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDateTime

class DormakabaKeyCreator(
    private val blacklistKeyManager: DormakabaBlacklistKeyManager,
    sdkInitializer: VendorSdkInitializer,
    private val dormakabaSdkWrapper: DormakabaSdkWrapper,
    logger: Logger,
    timerScheduler: Scheduler = Schedulers.computation()
) : BaseKeyCreator<VendorSdkInitializer>(sdkInitializer, logger, timerScheduler) {

    override fun destroy(): Completable {
        // The blacklist dates are cleared only after the SDK destroy completes, so a failed
        // destroy leaves them stored.
        return sdkInitializer.destroy().andThen(blacklistKeyManager.removeAllKeyDates())
    }

    override fun toDigitalKey(
        allatroKey: AllatroKey,
        keyManager: KeyManager,
        reservation: AllatroReservation
    ): DigitalKeyWithRx {
        return DormakabaDigitalKey(
            allatroKey, reservation.externalReservationId, dormakabaSdkWrapper, keyManager, logger
        )
    }

    override fun getLockType(): AllatroLockType {
        return AllatroLockType.DORMAKABA
    }

    override fun isKeyAvailableLocally(keyId: String, reservation: AllatroReservation): Single<Boolean> {
        // The lookup uses only the reservation's external id and passes false, where
        // syncKeyWithBackend passes true for the same query.
        return dormakabaSdkWrapper.isThereKeyForReservation(reservation.externalReservationId, false)
    }

    override fun syncKeyWithBackend(keyCreationInfo: AllatroKeyCreationInfo, reservation: AllatroReservation): Single<Boolean> {
        return dormakabaSdkWrapper.isThereKeyForReservation(reservation.externalReservationId, true)
    }

    override fun prepareKeyGeneration(reservation: AllatroReservation): Completable {
        return updateBlacklist(
            reservation, dormakabaSdkWrapper, logger
        )
    }

    private fun updateBlacklist(
        reservation: AllatroReservation,
        sdkWrapper: DormakabaSdkWrapper,
        logger: Logger
    ): Completable {
        // If the wrapper returns an empty list, the stream completes and the stored blacklist is
        // left as it is.
        return sdkWrapper.getKeyCreationDates(reservation.externalReservationId)
            .doOnSuccess(BlacklistLogger(logger, reservation))
            .flatMapCompletable { keyDates ->
                if (keyDates.isEmpty()) {
                    Completable.complete()
                } else {
                    // The most recent key creation date becomes the blacklist date
                    val blackListKey = keyDates.sorted().last()
                    blacklistKeyManager.saveBlacklistKeyDate(
                        reservation.externalReservationId,
                        blackListKey
                    )
                }
            }
    }

    /**
     * Used in doOnSuccess, so the fetched dates are logged before the blacklist update while the
     * stream's value passes through unchanged.
     */
    private class BlacklistLogger(private val logger: Logger, private val reservation: AllatroReservation) : Consumer<List<LocalDateTime>> {
        override fun accept(keyDates: List<LocalDateTime>) {
            logNewBlacklist(keyDates)
        }

        fun logNewBlacklist(keyDates: List<LocalDateTime>) {
            logger.debug("New blackList. Reservation: " + reservation.externalReservationId + ", keys creation dates: " + keyDates)
        }

    }
}
