package com.allatro.gapp.ui.home

import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.repo.BrandPackRepo
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.ui.createViewSubject
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription

class HomeFragmentPresenterImpl(
    private val reservationsRepo: ReservationsRepo,
    private val brandPackRepo: BrandPackRepo,
    private val messagesRepo: MessagesRepo,
    private val behaviorConfig: BehaviorConfig,
    private val intercomBus: Subject<IntercomEvent, IntercomEvent>
) : HomeRouter {

    private val viewSubject = createViewSubject<HomeViewModel>()
    private val subscriptions = CompositeSubscription()

    override val subject: Observable<HomeViewModel> get() = viewSubject

    override fun start() {
        subscriptions.add(reservationsRepo.currentReservationObservable
            .map { reservation ->
                val guest = reservation?.reservationData?.attributes
                HomeViewModel(
                    reservation?.affiliateData?.attributes?.name,
                    guest?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ") },
                    reservation?.locationData?.attributes?.name?.takeIf { behaviorConfig.alwaysShowRoom })
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ viewSubject.onNext(it) }, { viewSubject.onNext(HomeViewModel(null, null, null)) }))
    }

    override fun stop() {
        subscriptions.clear()
    }
}
