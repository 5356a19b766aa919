/*
 * Saves check-in state per reservation as CheckInTask rows and streams it back, reporting Idle
 * when a reservation has no rows.
 */
package com.allatro.gapp.repo.command.checkin.db

import com.allatro.gapp.repo.command.checkin.CheckInStatePersister
import io.reactivex.Completable
import io.reactivex.Observable

class CheckInStatePersisterImpl(private val dao: CheckInDataSource) : CheckInStatePersister {
    override fun saveCheckInState(reservationId: String, checkInState: CheckInStatePersister.PersistedState) {
        dao.insert(CheckInTask(reservationId, checkInState))
    }

    override fun getCheckInState(reservationId: String): Observable<out CheckInStatePersister.PersistedState> {
        // Only the first row counts. distinctUntilChanged drops repeats, so two queries both
        // finding no rows emit Idle once.
        return dao.getTasksForReservation(reservationId)
                .map { if (it.isEmpty()) CheckInStatePersister.PersistedState.Idle else it[0].state }.toObservable()
                .distinctUntilChanged()
    }

    override fun clear(): Completable {
        // The deletion runs only when the returned Completable is subscribed.
        return Completable.fromAction { dao.deleteAll() }
    }
}
