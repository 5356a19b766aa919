/*
 * Submits an email-folio service request through the ticket API on the io scheduler, logs success,
 * and on failure logs the error and publishes an error value to the relay. emailFolio returns
 * before the request finishes, so callers learn of a failure only by watching the relay.
 */
package com.allatro.gapp.repo.command

import com.jakewharton.rxrelay.PublishRelay
import com.allatro.api.v1.ticket.TicketService as Kcsticket
import com.allatro.api.v1.ticket.TicketDetailsRequest
import com.allatro.api.v1.ticket.TicketDetailsResponse
import io.reactivex.functions.Consumer
import io.reactivex.Single
import java.util.concurrent.Callable

class EmailFolioCommandImpl(private val kcsTicketApi: Kcsticket,
                            private val folioErrorRelay: PublishRelay<EmailFolioCommand.EmailFolioError>) : EmailFolioCommand {

    override fun emailFolio(email: String, affiliateId: String, reservationId: String, confirmationId: String,
                            userName: String, reservationState: String, roomNumber: String?, floorNumber: String?) {
        Single.fromCallable(Callable {
            val ticketDetailsRequest = TicketDetailsRequest().apply {
                // Hyphens are stripped from the reservation and affiliate ids, so "ab-12" is sent
                // as "ab12"; the confirmation id is sent unchanged.
                this.reservationId = reservationId.replace("-", "")
                setBody(mapOf("email" to email))
                this.affiliateId = affiliateId.replace("-", "")
                setConfirmationNum(confirmationId)
                setNotify(false)
                this.type = "email_folio"
                this.guestName = userName
                setReservationState(reservationState)
                setRoom(roomNumber)
                this.floor = floorNumber
            }

            // The response returned here becomes the Single's value and goes to
            // FolioSuccessLogger; any exception thrown while building or submitting goes to the
            // error consumer instead.
            kcsTicketApi.submitServiceRequest(ticketDetailsRequest)

        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(FolioSuccessLogger.instance, Consumer {
                    e: Throwable ->
                    timber.log.Timber.e(e, "Error during folio SR placing")
                    // Subscribers receive only the generic ERROR value; the throwable itself is
                    // only logged.
                    folioErrorRelay.call(EmailFolioCommand.EmailFolioError.ERROR)
                })
    }

    private class FolioSuccessLogger : Consumer<TicketDetailsResponse> {
        override fun accept(t: TicketDetailsResponse) {
            timber.log.Timber.i("Email folio SR placed successfully")
        }

        companion object {
            val instance = FolioSuccessLogger()
        }
    }
}
