/*
 * Declares per-reservation storage for the rate-your-stay prompt: whether and when it was
 * dismissed, and whether a rating was submitted.
 */
package com.allatro.gapp.repo

import org.threeten.bp.LocalDateTime

interface RateYourStayRepo {

    fun getDismissTimeForReservation(reservationId: String): DismissTime

    fun saveDismissTimeForReservation(reservationId: String, dismissalTime: LocalDateTime)

    fun isRateForReservationSubmitted(reservationId: String): Boolean

    fun setRateForReservationSubmitted(reservationId: String)

    /**
     * Callers can match exhaustively on NotDismissed, or on Dismissed with the dismissal time.
     */
    sealed class DismissTime {

        object NotDismissed : DismissTime()

        data class Dismissed(val time: LocalDateTime) : DismissTime()
    }
}
