/*
 * Stores one digital key per reservation in a local database and keeps it in step with the
 * server's list of active key IDs. getKey reads the stored key and, when one is found, starts a
 * background status check. updateKeyStatus fetches the active IDs for the saved app install and
 * calls removeKey when the stored key is no longer among them. removeKey deletes the matching
 * keystore entry, then the key row and the reservation rows.
 */
package com.allatro.mobilesdk.digitalkey.internal.persistence

import com.allatro.android.logger.Logger
import com.allatro.android.logger.withReservationId
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.model.getKeystoreId
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.KeyDao
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.KeyEntity
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.ReservationDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class KeyManagerImpl(
    private val keyDao: KeyDao,
    private val reservationDao: ReservationDao,
    private val keystore: Keystore,
    private val kcsBaseClient: KcsBaseClient,
    private val appInstallPersister: AppInstallPersister,
    private val logger: Logger,
    private val ioScheduler: Scheduler = Schedulers.io()
) : KeyManager {

    override fun getKey(reservationId: String): Maybe<AllatroKey> {
        // The database lookup runs on each subscription, on the subscriber's scheduler; an empty
        // result completes the Maybe without a value rather than raising an error.
        return Maybe.create<AllatroKey> { emitter ->
                logger.debug("Try to get saved key")
                val key = keyDao.findByReservationId(reservationId)
                    ?.let { AllatroKey(it.keyId, it.reservationId) }
                if (key != null) {
                    logger.debug("There is a saved key ID")
                    // Emitting a key also triggers the status check below, which is subscribed
                    // separately on ioScheduler; its outcome is only logged and never changes what
                    // this Maybe emits.
                    emitter.onSuccess(key)
                } else {
                    logger.debug("There is no saved key ID")
                    emitter.onComplete()
                }
            }.doOnSuccess { key ->
                updateKeyStatus(key.reservationId)
                    .subscribeOn(ioScheduler)
                    .subscribe({
                        logger.debug("Key '$key' was updated successfully")
                    }) { e ->
                        logger.error(
                            "Failed to update keys status for reservation: '${key.reservationId}'",
                            e
                        )
                    }
            }
    }

    override fun hasKey(reservationId: String): Observable<Boolean> =
        keyDao.hasEntity(reservationId).toObservable()

    override fun updateKeyStatus(reservationId: String): Completable {
        logger.withReservationId(reservationId).debug("Ask update key status")
        // This lookup happens when the method is called, not on subscription; without a stored key
        // the returned Completable finishes at once and no network call is made.
        val key = keyDao.findByReservationId(reservationId) ?: return Completable.complete()

    // The cast throws inside fromCallable, so a persister result of another type reaches the
    // subscriber as an error.
    return Single.fromCallable { appInstallPersister.getAppInstall() as AllatroAppInstall }
        .flatMap { kcsBaseClient.getActiveKeyIds(reservationId, it) }
        .doOnSubscribe {
                    logger.debug("Try to update key '$key'")
                }
        .map(ActiveKeyFilter(key))
            .flatMapCompletable { keyExist ->
                if (keyExist) {
                    Completable.complete()
                } else {
                    logger.debug("Key '$key' is removed")
                    removeKey(reservationId)
                }
    }
    }

    override fun saveKey(key: AllatroKey): Completable {
        return Completable.fromCallable {
            keyDao.insert(KeyEntity(key.reservationId, key.keyId))
        }
    }

    override fun removeKey(reservationId: String): Completable {
        return Completable.fromCallable {
            // The keystore entry is removed only when a row exists, but both deletes below run in
            // either case.
            keyDao.findByReservationId(reservationId)
                ?.let {
                    val allatroKey = AllatroKey(it.keyId, it.reservationId)
                    keystore.remove(allatroKey.getKeystoreId())
                }

            keyDao.delete(reservationId)
            reservationDao.deleteByIdLike(reservationId)
        }
    }

    override fun removeAllKeys(): Completable {
        return Completable.fromAction {
            // Only key rows are cleared here; this method does not touch keystore entries or
            // reservation rows.
            keyDao.clear()
        }
    }

    // Tells whether the stored key is still among the active key IDs.
    private class ActiveKeyFilter(private val key: KeyEntity) : Function<List<String>, Boolean> {
        /**
         * Exact string equality against each active ID.
         */
        override fun apply(activeKeyIds: List<String>): Boolean =
            activeKeyIds.contains(key.keyId)
    }


}
