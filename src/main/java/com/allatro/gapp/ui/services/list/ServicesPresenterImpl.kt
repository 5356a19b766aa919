/*
 * Drives the services list screen by loading the services offered for the guest's current
 * reservation, narrowing them by the typed search text and turning the result into view models on
 * subject. Reservation changes flow through getServicesList, are combined with the trimmed query
 * in getData, and each combined emission becomes a list or a message state, after an initial
 * loading state. Queries sent before startView are kept, because the relay replays its latest
 * value to the new subscription. unsubscribe clears the subscriptions, so a later startView builds
 * a fresh chain. Clicks emit navigation actions either to the restaurant picker or to the submit
 * screen.
 */
package com.allatro.gapp.ui.services.list

import android.os.Bundle
import com.jakewharton.rxrelay.BehaviorRelay
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.compareReservationIds
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.services.list.targeting.filterServices
import com.allatro.gapp.ui.services.submit.SubmitServiceActivity
import com.allatro.roomservice.ui.RestaurantsPickerActivity
import rx.Observable
import rx.lang.kotlin.addTo
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class ServicesPresenterImpl(val reservationsRepo: ReservationsRepo,
                            val serviceRequestRepo: ServiceRequestRepo,
                            val intercomBus: Subject<IntercomEvent, IntercomEvent>,
                            val analytics: Analytics) : ServicesPresenter {

    companion object {
        val ROOM_SERVICE = "room_service"
    }

    override val subject = createViewSubject<ServicesViewModel>()
    override val navigation = createNavigationSubject<NavigationAction>()
    /**
     * Starts with an empty query, so combineLatest in getData can emit as soon as the first
     * service list arrives.
     */
    private val queryObservable = BehaviorRelay.create("")

    private val subscriptions = CompositeSubscription()

    override fun submitAnalytics() {
        analytics.submitAnalytics()
    }

    override fun startView() {
        getData()
    }

    private fun getData() {
        // Pairs the current query with the services whose label starts with it
        Observable.combineLatest(getServicesList(), getQuery(), { services, query ->
            query to services.filter {
                // A query of "sp" keeps a label "Spa" and drops "Laundry". A blank query keeps
                // every service.
                query.isBlank() || it.serviceLabel.startsWith(query, ignoreCase = true)
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { subject.onNext(ServicesViewModel(loading = true)) }
                .subscribe({ (query, filteredList) ->
                    if (filteredList.isNotEmpty()) {
                        subject.onNext(ServicesViewModel(services = filteredList))
                    } else {
                        // An empty result with a blank query means the reservation offers nothing.
                        // Otherwise only the search matched nothing.
                        subject.onNext(ServicesViewModel(message = if (query.isBlank()) Message.NO_SERVICES else Message.NOT_FOUND))
                    }
                }, { error ->
                    Timber.e(error, "Failed to load service requests")
                    // An error ends this subscription, so the view gets no further updates until
                    // startView subscribes again.
                    subject.onNext(ServicesViewModel(message = Message.NO_INTERNET))
                })
                .addTo(subscriptions)
    }

    private fun getServicesList(): Observable<Array<AffiliateService>> {
        return reservationsRepo
                .currentReservation
                .distinctUntilChanged { oldReservation, currentReservation ->
                    compareReservationIds(oldReservation, currentReservation)
                }
                .observeOn(Schedulers.io())
                .filter { it is CurrentReservation.PresentReservation }
                .map { (it as CurrentReservation.PresentReservation).currentReservation }
                .flatMap { reservation ->
                    Observable.combineLatest(
                            reservationsRepo.getRoomLocationType(reservation.reservation),
                            serviceRequestRepo.getAvailableServicesObservable(reservation.affiliate),
                            { locationType, services ->
                                filterServices(services, reservation.reservation, locationType)
                            })
                }
    }

    private fun getQuery(): Observable<String> {
        // After trimming, "spa " filters like "spa", and a whitespace-only query counts as blank.
        return queryObservable.map { it.trim() }
    }

    override fun onSearchQueryChange(query: String) {
        queryObservable.call(query)
    }

    override fun unsubscribe() {
        subscriptions.clear()
    }

    override fun onServiceClicked(service: AffiliateService) {
        // Room service is matched by name and goes to the restaurant picker, without click
        // tracking.
        if (service.serviceName == ROOM_SERVICE) {
            navigation.onNext(ActivityNavigation(RestaurantsPickerActivity::class.java))
        } else {
            analytics.trackServiceClick(service.department, service.serviceName)

            startActivity(service)
        }
    }

    private fun startActivity(service: AffiliateService) {
        val bundle = Bundle().apply {
            // The submit screen reads the clicked service from this bundle under KEY_SERVICE.
            putParcelable(SubmitServiceActivity.KEY_SERVICE, service)
        }
        navigation.onNext(ActivityNavigation(SubmitServiceActivity::class.java, bundle))
    }
}
