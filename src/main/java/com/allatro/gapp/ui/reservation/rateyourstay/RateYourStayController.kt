/*
 * Decides when to show the rate-your-stay banner for one reservation and schedules delayed shows
 * with Rx. The public entry point first checks the repo for a submitted rating and then registers
 * itself as the banner's postpone listener. It then compares the injected clock's current time
 * with 20:00 on the day before checkout and with any stored dismiss time plus one hour. Postponing
 * stores the current time as the dismiss time and schedules a show one hour later. Every scheduled
 * show is added to the shared CompositeSubscription, so unsubscribing it cancels any show that is
 * still pending.
 */
package com.allatro.gapp.ui.reservation.rateyourstay

import logging.AppLog
import com.allatro.gapp.repo.RateYourStayRepo
import com.allatro.gapp.repo.RateYourStayRepo.DismissTime.Dismissed
import com.allatro.gapp.repo.RateYourStayRepo.DismissTime.NotDismissed
import com.allatro.gapp.util.addTo
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import rx.Observable
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

class RateYourStayController(
        private val currentReservationId: String,
        private val checkoutDate: LocalDateTime,
        private val rateYourStayRepo: RateYourStayRepo,
        private val bannerController: RateBannerController,
        private val compositeSubscription: CompositeSubscription,
        private val clock: Clock = Clock.systemDefaultZone()
): RateBannerController.PostponeListener {

    override fun onSurveyPostponed() {
        val now = LocalDateTime.now(clock)
        rateYourStayRepo.saveDismissTimeForReservation(currentReservationId, now)
        val nowPlusHour = now.plusHours(1)

        showBannerAt(nowPlusHour)
    }

    private fun tryToShowOrScheduleRateYourStayBanner(currentMoment: LocalDateTime,
                                                      checkoutDate: LocalDateTime,
                                                      dismissTime: RateYourStayRepo.DismissTime,
                                                      bannerController: RateBannerController) {
        // The banner is not shown before 20:00 on the day before checkout
        val preCheckoutTime = checkoutDate.minusDays(1).withHour(20).withMinute(0)

        if (currentMoment.isBefore(preCheckoutTime))
            showBannerAt(preCheckoutTime)
        else {
            if (dismissTime is NotDismissed) {
                bannerController.showBanner()
            } else if (dismissTime is Dismissed) {
                val dismissedPlusHour = dismissTime.time.plusHours(1)

                // Example: dismissed at 21:10 gives 22:10, so at 22:00 a show is scheduled for
                // 22:10, and only at a time strictly after 22:10 does the banner show at once.
                if (currentMoment.isAfter(dismissedPlusHour)) {
                    bannerController.showBanner()
                } else {
                    showBannerAt(dismissedPlusHour)
                }
            }
        }
    }

    private fun showBannerAt(showTime: LocalDateTime) {
        // The target wall-clock time is turned into epoch millis in the clock's zone, and the
        // delay is that value minus the clock's current instant, so a target that has already
        // passed gives a delay of zero or less.
        val d = showTime.atZone(clock.zone).toInstant().toEpochMilli()

        Observable
                .just(null)
                .delay(d - Instant.now(clock).toEpochMilli(), TimeUnit.MILLISECONDS)
                .subscribe { bannerController.showBanner() }
                .addTo(compositeSubscription)
    }

    fun tryToShowOrScheduleRateYourStayBanner() {
        if (!rateYourStayRepo.isRateForReservationSubmitted(currentReservationId)) {
            AppLog.info("Rate your stay survey is not submitted yet - try to show banner")

            // Registered before any show, so that a postpone from the banner reaches
            // onSurveyPostponed.
            bannerController.setPostponeListener(this)
            val dismissTime = rateYourStayRepo.getDismissTimeForReservation(currentReservationId)
            tryToShowOrScheduleRateYourStayBanner(LocalDateTime.now(clock), checkoutDate, dismissTime, bannerController)
        } else {
            AppLog.info("Rate your stay survey is already submitted - do nothing")
        }
    }
}
