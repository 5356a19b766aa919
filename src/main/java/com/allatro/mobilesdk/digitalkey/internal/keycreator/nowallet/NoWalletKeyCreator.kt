/*
 * Adapts a NoWalletSdkWrapper to the BaseKeyCreator contract for the one lock type it is
 * constructed with, passing a NoOpSdkInitializer to the base class. Checking for a local key and
 * syncing with the backend are both delegated to the wrapper. Each digital key it builds shares
 * that same wrapper with the supplied KeyManager.
 */
package com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import com.allatro.mobilesdk.digitalkey.internal.keycreator.BaseKeyCreator
import com.allatro.mobilesdk.digitalkey.internal.keycreator.NoOpSdkInitializer
import com.allatro.mobilesdk.digitalkey.internal.keycreator.VendorSdkInitializer
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class NoWalletKeyCreator(
    private val sdkWrapper: NoWalletSdkWrapper,
    private val lockType: AllatroLockType,
    logger: Logger,
    timerScheduler: Scheduler = Schedulers.computation()
) : BaseKeyCreator<VendorSdkInitializer>(NoOpSdkInitializer(), logger, timerScheduler) {
    /**
     * The reservation argument is not used; the key depends only on the AllatroKey, the shared
     * wrapper and the KeyManager.
     */
    override fun toDigitalKey(allatroKey: AllatroKey, keyManager: KeyManager, reservation: AllatroReservation): DigitalKeyWithRx {
        return NoWalletDigitalKey(allatroKey, sdkWrapper, keyManager)
    }

    /**
     * Pairs the key id with the reservation's id, so the wrapper looks up a key scoped to that
     * reservation: keyId "k1" becomes AllatroKey("k1", reservation.reservationId).
     */
    override fun isKeyAvailableLocally(keyId: String, reservation: AllatroReservation): Single<Boolean> = sdkWrapper.isKeyAvailableLocally(AllatroKey(keyId, reservation.reservationId))

    /**
     * The reservation is ignored here, and the Boolean comes only from the wrapper polling with
     * the creation info.
     */
    override fun syncKeyWithBackend(keyCreationInfo: AllatroKeyCreationInfo, reservation: AllatroReservation): Single<Boolean> = sdkWrapper.pollKey(keyCreationInfo)

    override fun getLockType() = lockType

    /**
     * Holds nothing of its own to release, so it completes immediately.
     */
    override fun destroy(): Completable = Completable.complete()

}
