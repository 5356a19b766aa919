/*
 * Puts a dismissible "rate your stay" bubble in the bubble repository for the current reservation.
 * When the bubble's positive action runs, it builds survey data from the reservation and hotel and
 * emits a navigation action toward the survey screen. Closing the bubble calls the postpone
 * listener, so setPostponeListener has to be called before any close, or the lateinit access
 * throws. If the hotel config has no survey hash, showBanner only logs an error and adds nothing.
 */
package com.allatro.gapp.ui.reservation.rateyourstay

import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.domain.Bubble
import com.allatro.gapp.domain.BubbleContentType
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.repo.BubbleRepo
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.survey.SurveyActivity
import com.allatro.gapp.ui.survey.SurveyExtraData
import org.threeten.bp.ZoneId
import rx.subjects.Subject
import timber.log.Timber

class RateBannerControllerImpl(
        val currentReservation: ReservationWithFullInfo,
        val navigation: Subject<NavigationAction, NavigationAction>,
        val bubbleRepo: BubbleRepo
) : RateBannerController {

    /**
     * Read only inside the bubble's onClose lambda, so it may be set after showBanner but must be
     * set before the bubble is closed.
     */
    private lateinit var postponeListener: RateBannerController.PostponeListener

    override fun setPostponeListener(postponeListener: RateBannerController.PostponeListener) {
        this.postponeListener = postponeListener
    }

    override fun showBanner() {
        val config = currentReservation.affiliateData.attributes.config
        if (config.surveymonkeySurveyHash == null) {
            Timber.e("Don't show rate your stay banner because survey hash is null")
            return
        }

        // RATE bubbles are removed before the new one is added, so calling showBanner again does
        // not leave an older rate bubble next to the new one.
        bubbleRepo.removeBubbleOfType(BubbleContentType.RATE)
        bubbleRepo.addBubble(Bubble(
                contentType = BubbleContentType.RATE,
                title = Bubble.Title.BubbleTitleResource(R.string.rate_your_stay),
                shouldShowCross = true,
                positiveAction = { openSurveyActivity() },
                onClose = { postponeListener.onSurveyPostponed() }
        ))
    }

    private fun openSurveyActivity() {
        val hotel = currentReservation.affiliateData.attributes
        val surveyHash = hotel.config.surveymonkeySurveyHash
        // This local shadows the property, which is why the ids below go through
        // this.currentReservation.
        val currentReservation = currentReservation.reservationData.attributes
        val firstName = currentReservation.firstName
        val lastName = currentReservation.lastName
        // Each timestamp becomes a calendar date in the device time zone, so reservationDates
        // reads "yyyy-MM-dd - yyyy-MM-dd".
        val arrival = currentReservation.checkinDate.atZone(ZoneId.systemDefault()).toLocalDate().toString()
        val departure = currentReservation.checkoutDate.atZone(ZoneId.systemDefault()).toLocalDate().toString()

        val extraData = SurveyExtraData(
                guestName = "$firstName $lastName",
                hotelName = hotel.name,
                reservationDates = "$arrival - $departure",
                reservationId = this.currentReservation.reservationData.id,
                affiliateId = this.currentReservation.affiliateData.id,
                surveyTitle = hotel.name
        )

        // The keys are plain strings, so the screen that reads this bundle has to use the same
        // ones.
        val bundle = Bundle().apply {
            putString("survey_hash", surveyHash)
            putParcelable("extra_data", extraData)
        }
        val navAction = ActivityNavigation(SurveyActivity::class.java, bundle)
        // No activity is started here; the navigation only happens through whoever subscribes to
        // this subject.
        navigation.onNext(navAction)
    }


}
