/*
 * Gives two views of one reservation from the reservations repository. One starts a background
 * fetch by id and only logs the result. The other watches the repository's reservation list stream
 * and turns each emission that contains the id into the reservation's state and its canCheckIn
 * flag.
 */
package com.allatro.gapp.repo.command.checkin

import android.annotation.SuppressLint
import com.allatro.android.logger.Logger
import com.allatro.android.logger.data
import com.allatro.android.logger.v1Adapter
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.util.toV1Observable
import com.allatro.gapp.util.toV1Single
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ReservationStateObserverImpl(private val reservationsRepo: ReservationsRepo,
                                   private val logger: Logger
) : ReservationStateObserver {

    @SuppressLint("CheckResult")
    override fun forceReservationUpdate(reservationId: String) {
        // Log entries from the fetch carry the reservation id and the "AsyncCheckIn" tag.
        val forceUpdateLogger = logger.data(reservationId).v1Adapter("AsyncCheckIn")
        // The subscription is discarded, so callers return at once and get no completion or error;
        // failures only become warnings in the log.
        reservationsRepo
                .getReservationById(reservationId)
                .toV1Single()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { forceUpdateLogger.info("Reservation updated successfully") },
                        { forceUpdateLogger.warn("Problem during reservation update", it) })
    }

    override fun observeReservationState(reservationId: String): Observable<ReservationStateObserver.StateAndCheckIn> {
        // Filtering before first() means emissions without this id are skipped rather than making
        // first() throw, so the stream stays silent until the reservation appears.
        return reservationsRepo
            .reservationsObservable
            .toV1Observable()
            .filter { reservations -> reservations.any { it.reservationData.id == reservationId } }
            .map { reservations ->
                reservations.first { it.reservationData.id == reservationId }.reservationData
            }
            .map {
                ReservationStateObserver.StateAndCheckIn(it.attributes.state, it.meta.canCheckIn)
            }
    }
}
