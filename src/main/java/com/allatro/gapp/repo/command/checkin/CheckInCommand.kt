package com.allatro.gapp.repo.command.checkin

import io.reactivex.Observable

/** The guest's own check-in: started on the server as a task, then followed until it ends. */
interface CheckInCommand {
    enum class CheckInState {
        CAN_START_CHECK_IN, CAN_NOT_START_CHECK_IN, CHECK_IN_IS_IN_PROGRESS,
        CHECK_IN_IS_IN_PROGRESS_FOR_LONG_TIME, CHECKED_IN, CHECK_IN_ERROR
    }

    fun startReservationCheckIn(reservationId: String)
    fun observeReservationState(reservationId: String): Observable<CheckInState>
}
