package com.allatro.mobilesdk.digitalkey.internal.persistence

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.ReservationDao
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.ReservationEntity
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ReservationManagerImpl(
    private val reservationDao: ReservationDao,
    private val kcsBaseClient: KcsBaseClient,
    private val logger: Logger,
    private val ioScheduler: Scheduler = Schedulers.io()
) : ReservationManager {

    /**
     * If there is a reservation stored in the database, then it will be returned. Then the reservation is
     * requested from the KCS server, the response is saved to the database.
     * If there is no reservation stored in the database, then the reservation is requested from the KCS server.
     * Then the reservation is saved to the database and returned.
     */
    override fun getReservation(reservationId: String): Single<AllatroReservation> {
        // RxJava 2 Single cannot emit null, so a missing row is wrapped instead of returned
        // directly.
        return Single.fromCallable { ReservationOptional(reservationDao.findById(reservationId)) }
            .flatMap { savedReservation ->
                if (savedReservation.reservation != null) {
                    logger.debug("We already have stored reservation '$reservationId'")
                    // Background refresh that does not delay the result: the stored copy is
                    // returned now, and a server update only appears on a later call. Refresh
                    // errors are only logged.
                    updateReservation(reservationId)
                    Single.just(
                        AllatroReservation(
                            savedReservation.reservation.reservationId,
                            savedReservation.reservation.externalReservationId,
                            savedReservation.reservation.locationId,
                            savedReservation.reservation.lockType
                        )
                    )

                } else {
                    logger.debug("We don't have stored reservation '$reservationId' - get from server")
                    // Nothing is stored yet, so the caller waits for the server, and a server
                    // error reaches the caller.
                    reservationFromServerObservable(reservationId)
                }
            }
    }

    override fun removeAllReservations(): Completable =
        Completable.fromAction { reservationDao.deleteAll() }


    private fun reservationFromServerObservable(reservationId: String): Single<AllatroReservation> {
        return kcsBaseClient.getReservation(reservationId)
            .doOnSuccess {
                // The row is saved before the reservation is emitted, so a later call finds it
                // stored.
                reservationDao.insert(
                    ReservationEntity(
                        it.reservationId,
                        it.externalReservationId,
                        it.locationId,
                        it.lockType
                    )
                )
            }
    }

    /**
     * Request reservation from server, save to database if it is successful.
     */
    private fun updateReservation(reservationId: String) {
        // Runs on the io scheduler so the refresh does not block the caller's thread.
        reservationFromServerObservable(reservationId)
            .subscribeOn(ioScheduler)
            .subscribe(
                {
                    logger.debug("Reservation '$reservationId' is saved/updated")
                },
                {
                    logger.error("Error during save/update of reservation '$reservationId'", it)
                }
            )
    }

}
