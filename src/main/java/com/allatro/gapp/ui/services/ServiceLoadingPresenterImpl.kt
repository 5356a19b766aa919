/*
 * Resolves a service name to the matching AffiliateService of the current reservation's affiliate
 * and turns the outcome into navigation and view events. start takes one reservation value on the
 * io scheduler and fetches that affiliate's services, or uses an empty array when no reservation
 * is present. It picks the service whose name matches and delivers the result on the main thread.
 * The subscription is kept in sub so unsubscribe can cancel a pending lookup.
 */
package com.allatro.gapp.ui.services

import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.services.submit.SubmitServiceActivity
import com.allatro.gapp.util.addTo
import com.allatro.gapp.domain.CurrentReservation
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ServiceLoadingPresenterImpl @Inject constructor(
        val reservationsRepo: ReservationsRepo,
        val serviceRepo: ServiceRequestRepo)
    : ServiceLoadingPresenter {

    override val navigation: Subject<NavigationAction, NavigationAction> = createNavigationSubject()
    override val subject: Subject<ServiceLoadingViewModel, ServiceLoadingViewModel> = createViewSubject()

    /**
     * Holds the start subscription; clear cancels it but leaves the composite usable for a later
     * start.
     */
    val sub = CompositeSubscription()

    override fun unsubscribe() {
        sub.clear()
    }

    override fun start(serviceName: String) {
        // first stops after one reservation value instead of following later changes; if the repo
        // completes with no value, first fails and the error branch runs.
        reservationsRepo.getCurrentReservation()
                .first()
                .subscribeOn(Schedulers.io())
                .flatMap { r ->
                    if (r is CurrentReservation.PresentReservation)
                        serviceRepo.getAvailableServicesObservable(r.currentReservation.affiliate)
                    else
                        Observable.just(emptyArray())
                }
                .map(ServiceNameFilter(serviceName))
                // Delivered on the main thread, after the screen that called start has subscribed.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({service ->
                    if (service != null) {
                        // A match opens the submit screen with the service as a parcelable. No
                        // match gives null, for example after the empty array from a missing
                        // reservation, so only FinishModel follows and the screen just closes.
                        navigation.onNext(ActivityNavigation(
                                SubmitServiceActivity::class.java,
                                Bundle().apply {
                                    putParcelable(SubmitServiceActivity.KEY_SERVICE, service)
                                }
                        ))
                    }
                    subject.onNext(FinishModel)
                },
                        { e ->
                            Timber.e(e, "Error during service fetching")
                            // Any failure in the chain shows the load error and still closes the
                            // screen.
                            subject.onNext(MessageModel(R.string.error_load_service))
                            subject.onNext(FinishModel)
                        }
                )
                .addTo(sub)
    }

    private class ServiceNameFilter(private val serviceName: String) : Func1<Array<AffiliateService>, AffiliateService?> {
        override fun call(serviceList: Array<AffiliateService>): AffiliateService? {
            return findServiceByName(serviceList)
        }

        /**
         * Linear scan with exact, case-sensitive equality; duplicates resolve to the earliest
         * entry and an empty array gives null.
         */
        private fun findServiceByName(serviceList: Array<AffiliateService>): AffiliateService? {
            serviceList.forEach { s ->
                if (s.serviceName == serviceName)
                    return s

            }
            return null
        }
    }
}
