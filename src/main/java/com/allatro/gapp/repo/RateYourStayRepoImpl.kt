package com.allatro.gapp.repo

import android.content.SharedPreferences
import org.threeten.bp.LocalDateTime

/** Whether the guest sent the stay survey of a reservation, or put it off until when. */
class RateYourStayRepoImpl(private val prefs: SharedPreferences) : RateYourStayRepo {

    override fun getDismissTimeForReservation(reservationId: String): RateYourStayRepo.DismissTime =
        prefs.getString(DISMISSED + reservationId, null)
            ?.let { RateYourStayRepo.DismissTime.Dismissed(LocalDateTime.parse(it)) }
            ?: RateYourStayRepo.DismissTime.NotDismissed

    override fun saveDismissTimeForReservation(reservationId: String, dismissalTime: LocalDateTime) =
        prefs.edit().putString(DISMISSED + reservationId, dismissalTime.toString()).apply()

    override fun isRateForReservationSubmitted(reservationId: String) = prefs.getBoolean(SUBMITTED + reservationId, false)

    override fun setRateForReservationSubmitted(reservationId: String) =
        prefs.edit().putBoolean(SUBMITTED + reservationId, true).apply()

    companion object {
        private const val DISMISSED = "rate_your_stay_dismissed_"
        private const val SUBMITTED = "rate_your_stay_submitted_"
    }
}
