package com.allatro.gapp.repo.command

import com.allatro.api.v1.ReservationState
import com.allatro.gapp.domain.DoorLockType
import rx.Observable

/** Sends the folio to the guest's e-mail as a service request; failures go to the screen's relay. */
interface EmailFolioCommand {
    enum class EmailFolioError { ERROR }

    fun emailFolio(email: String, affiliateId: String, reservationId: String, confirmationId: String,
                   userName: String, reservationState: String, roomNumber: String?, floorNumber: String?)
}

/** The guest's check-out: the folio to accept, then the check-out, shown as bubbles. */
interface CheckOutCommand {
    fun requestFolioAccept()
    fun onFolioAccepted()
    fun showErrorBubble()
    fun isCheckoutInterrupted(): Observable<Boolean>
}

/** What the main screen needs of the current reservation: its door lock and state. */
interface MainPresenterDataCommand {
    data class MainPresenterData(val doorLockType: DoorLockType, val reservationState: ReservationState)

    class NoReservationException : RuntimeException("No current reservation")

    fun getData(): Observable<MainPresenterData>
}
