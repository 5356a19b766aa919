package com.allatro.gapp.repo.command.checkin

import io.reactivex.Completable
import io.reactivex.Observable
import org.threeten.bp.Instant

/** Keeps, per reservation, how far its check-in got, across app starts. */
interface CheckInStatePersister {
    sealed class PersistedState {
        /** No check-in was started. */
        object Idle : PersistedState()

        /** The check-in task [taskId] was started at [instant]. */
        data class Scheduled(val instant: Instant, val taskId: String) : PersistedState()

        /** Starting the check-in failed. */
        object None : PersistedState()
    }

    fun saveCheckInState(reservationId: String, checkInState: PersistedState)
    fun getCheckInState(reservationId: String): Observable<out PersistedState>
    fun clear(): Completable
}
