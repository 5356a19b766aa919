/*
 * Makes the given reservation the current one, clears data tied to the previous one, then
 * announces the change on the intercom bus.
 */
package com.allatro.gapp.repo.command

import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.domain.event.NoArgsEvent
import com.allatro.gapp.repo.BubbleRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import rx.subjects.Subject

class ReservationChangedCommandImpl(
        val reservationsRepo: ReservationsRepo,
        val bubbleRepo: BubbleRepo,
        val serviceRequestRepo: ServiceRequestRepo,
        val intercomBus: Subject<IntercomEvent, IntercomEvent>
) : ReservationChangedCommand {
    override fun onReservationChanged(it: ReservationWithFullInfo) {
        reservationsRepo.setCurrentReservation(CurrentReservation.PresentReservation(it))
        bubbleRepo.clear()
        serviceRequestRepo.clear()
        // Posted last so that listeners reacting to it see the new reservation and the already
        // cleared bubble and service-request repos.
        intercomBus.onNext(NoArgsEvent.RESERVATION_CHANGED)
    }
}
