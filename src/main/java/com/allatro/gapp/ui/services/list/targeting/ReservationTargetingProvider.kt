/*
 * Exposes a reservation to targeting rules through one attribute, state, taken once at
 * construction from the pseudo-aware state; every other name yields null.
 */
package com.allatro.gapp.ui.services.list.targeting

import com.allatro.api.v1.ReservationData
import com.allatro.commons.kcsticket.targeting.AttributeLookup

class ReservationTargetingProvider(reservation: ReservationData): AttributeLookup {

    private var state: String? = reservation.getStateIncludingPseudo()

    override fun lookup(name: String): String? {
        return when (name) {
            RESERVATION_STATE_COND -> state
            else -> null
        }
    }

    companion object {
        private const val RESERVATION_STATE_COND = "state"
    }

}
