/*
 * Switches to the archived reservation whose id matches the id from a push message.
 */
package com.allatro.gapp.repo.command

import com.allatro.gapp.repo.ReservationsRepo
import rx.Observable

class SwitchReservationOnPushMessageCommandImpl(
        val reservationsRepo: ReservationsRepo,
        val command: ReservationChangedCommand
) : SwithReservationOnPushMessageCommand {
    override fun switchReservation(reservationId: String): Observable<Any> =
            reservationsRepo.archivedReservationsObservable.map {
                it.forEach {
                    // ids are compared with dashes stripped
                    if (it.reservationData.id.replace("-", "") ==
                            reservationId.replace("-", ""))
                        command.onReservationChanged(it)
                }
            }
}
