/*
 * Produces a digital key for a reservation, reusing a stored key when it is still available
 * locally and otherwise asking the backend to create one. createKey runs the cached vendor SDK
 * initialization, then looks up a saved key through KeyManager. On a miss it runs
 * prepareKeyGeneration and then generation, polling, activation and saving. Subclasses supply the
 * lock type, the local-availability check, the backend sync check that polling repeats, and the
 * conversion to DigitalKeyWithRx.
 */
package com.allatro.mobilesdk.digitalkey.internal.keycreator

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.KeyCreator
import com.allatro.mobilesdk.digitalkey.KeyCreatorApiClient
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import com.allatro.mobilesdk.digitalkey.internal.model.toAllatroKey
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

abstract class BaseKeyCreator<T : VendorSdkInitializer>(
    val sdkInitializer: T,
    val logger: Logger,
    private val timerScheduler: Scheduler = Schedulers.computation()
) : KeyCreator {

    /**
     * Shared by every createKey call on this instance: cache makes sdkInitializer.initialize run
     * only on the first subscription, and later subscribers get its recorded completion or error
     * without running it again.
     */
    private val initializerCompletable: Completable
    private lateinit var apiClient: KeyCreatorApiClient
    private lateinit var appInstall: AllatroAppInstall

    /**
     * The defer postpones reading the lateinit fields until subscription, because no createKey
     * call has set them while init runs.
     */
    init {
        initializerCompletable = Completable.defer { sdkInitializer.initialize(apiClient, appInstall) }
            .toObservable<Any>()
            .cache()
            .ignoreElements()
    }

    abstract fun getLockType(): AllatroLockType

    abstract fun toDigitalKey(
        allatroKey: AllatroKey,
        keyManager: KeyManager,
        reservation: AllatroReservation
    ): DigitalKeyWithRx

    abstract fun isKeyAvailableLocally(keyId: String, reservation: AllatroReservation): Single<Boolean>

    abstract fun syncKeyWithBackend(keyCreationInfo: AllatroKeyCreationInfo, reservation: AllatroReservation): Single<Boolean>

    open fun prepareKeyGeneration(reservation: AllatroReservation): Completable = Completable.complete()

    override fun createKey(
        reservation: AllatroReservation,
        apiClient: KeyCreatorApiClient,
        appInstall: AllatroAppInstall,
        keyManager: KeyManager,
        logger: Logger
    ): Single<DigitalKeyWithRx> {
        logger.debug("${getLockType()}: Key creator started key creation for reservationId: ${reservation.reservationId}")

        // Initialization comes first, so if it fails, no saved-key lookup or generation starts.
        return getInitializer(apiClient, appInstall)
            .andThen(getSavedKey(reservation, keyManager))
            .switchIfEmpty(
                Single.defer {
                    prepareKeyGeneration(reservation).andThen(generateKey(reservation, apiClient, appInstall, keyManager))
                }
            )
            .map { key -> toDigitalKey(key, keyManager, reservation) }
    }

    /**
     * The fields must be assigned before the returned Completable is subscribed, since the
     * deferred initialize call reads them at that moment.
     */
    private fun getInitializer(apiClient: KeyCreatorApiClient, appInstall: AllatroAppInstall): Completable {
        this.apiClient = apiClient
        this.appInstall = appInstall

        return initializerCompletable
    }

    /**
     * Empty when KeyManager has no key for the reservation or isKeyAvailableLocally returns false,
     * so either case falls through to key generation.
     */
    private fun getSavedKey(
        reservation: AllatroReservation,
        keyManager: KeyManager
    ): Maybe<AllatroKey> = keyManager.getKey(reservation.reservationId)
        .flatMap { key ->
            isKeyAvailableLocally(key.keyId, reservation)
                .filter { keyAvailableLocally -> keyAvailableLocally }
                .map { key }
        }

    private fun generateKey(
        reservation: AllatroReservation,
        apiClient: KeyCreatorApiClient,
        appInstall: AllatroAppInstall,
        keyManager: KeyManager
    ): Single<AllatroKey> = apiClient
        .createKey(reservation.reservationId, reservation.locationId, appInstall)
        .doOnSubscribe { logger.debug("${getLockType()}: Try to generate new key for reservationId: ${reservation.reservationId}") }
        .flatMap { keyCreationInfo ->
            val key = keyCreationInfo.toAllatroKey()

            // Activation and saving run only after polling sees the backend report the key; a
            // polling error or timeout fails the whole Single, and nothing is saved.
            pollKey(keyCreationInfo, reservation)
                .flatMapCompletable { apiClient.activateKey(keyCreationInfo) }
                .doOnComplete { logger.debug("${getLockType()}: Key has been activated") }
                .andThen(keyManager.saveKey(key))
                .toSingle { key }
        }

    private fun pollKey(
        allatroKey: AllatroKeyCreationInfo,
        reservation: AllatroReservation
    ): Single<Boolean> {
        logger.debug("${getLockType()}: Start keys list polling")

        // Re-checks the backend every KEY_POLLING_DELAY seconds, at most KEY_POLLING_MAX_ATTEMPTS times
        return syncKeyWithBackend(allatroKey, reservation)
            .repeatWhen { it.delay(KEY_POLLING_DELAY, TimeUnit.SECONDS, timerScheduler) }
            .take(KEY_POLLING_MAX_ATTEMPTS)
            .filter { keyIsReceived -> keyIsReceived }
            .firstOrError()
            .doOnSuccess { logger.debug("${getLockType()}: Got a key for reservationId: ${reservation.reservationId}") }
            .doOnError { error ->
                if (error is NoSuchElementException) {
                    // firstOrError raises NoSuchElementException when every attempt within the
                    // limit returned false.
                    logger.warning("${getLockType()}: Polling of key was finished unsuccessfully - key list is empty")
                } else {
                    logger.error("${getLockType()}: Error during key polling", error)
                }
            }
    }

    companion object {
        /**
         * With 12 attempts and a 5 second delay before each repeat, polling gives up after 11 × 5
         * = 55 seconds of waiting, plus the time the sync calls themselves take.
         */
        private const val KEY_POLLING_DELAY = 5L
        private const val KEY_POLLING_MAX_ATTEMPTS = 12L
    }
}
