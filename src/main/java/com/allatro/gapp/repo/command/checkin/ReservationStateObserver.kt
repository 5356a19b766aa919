package com.allatro.gapp.repo.command.checkin

import com.allatro.api.v1.ReservationState
import io.reactivex.Observable

/** Follows a reservation's state and whether it may be checked in. */
interface ReservationStateObserver {
    data class StateAndCheckIn(val reservationState: ReservationState, val isCheckInAllowed: Boolean)

    fun observeReservationState(reservationId: String): Observable<StateAndCheckIn>

    /** Fetches the reservation again, so that its observers see its new state. */
    fun forceReservationUpdate(reservationId: String)
}
