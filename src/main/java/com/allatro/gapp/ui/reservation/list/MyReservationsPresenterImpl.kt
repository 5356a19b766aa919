package com.allatro.gapp.ui.reservation.list

import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.command.ReservationChangedCommand
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.util.addTo
import logging.AppLog
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription

class MyReservationsPresenterImpl(
    private val reservationsRepo: ReservationsRepo,
    private val userRepo: UserRepo,
    private val reservationChangedCommand: ReservationChangedCommand,
    private val eventBus: Subject<IntercomEvent, IntercomEvent>,
    private val keyRepo: KeyRepo,
    private val config: BehaviorConfig
) : MyReservationsPresenter {

    override val subject: Subject<MyReservationsViewModel, MyReservationsViewModel> = createViewSubject()
    override val navigation: Subject<NavigationAction, NavigationAction> = createNavigationSubject()
    override var type = MyReservationsFragment.Type.CURRENT
    private val subscriptions = CompositeSubscription()

    /** The stored list of this type, then the server's. */
    override fun load() {
        subject.onNext(MyReservationsViewModel(null, isLoading = true))
        show(if (type == MyReservationsFragment.Type.CURRENT) reservationsRepo.reservationsObservable
             else reservationsRepo.archivedReservationsObservable)
    }

    /** The server's list of this type. */
    override fun refresh() {
        show(if (type == MyReservationsFragment.Type.CURRENT) reservationsRepo.reservationsObservableRefresh
             else reservationsRepo.reservationsObservableRefreshArchived)
    }

    private fun show(reservations: Observable<List<ReservationWithFullInfo>>) {
        reservations
            .subscribeOn(Schedulers.io())
            .subscribe({ subject.onNext(MyReservationsViewModel(it, isLoading = false)) }, {
                AppLog.log(it)
                subject.onNext(MyReservationsViewModel(null, isLoading = false, errorRes = R.string.no_internet_message))
            })
            .addTo(subscriptions)
    }

    override fun onReservationClicked(reservation: ReservationWithFullInfo) {
        reservationChangedCommand.onReservationChanged(reservation)
    }

    override fun shouldShowRoomNumberBeforeCheckIn() = config.alwaysShowRoomNumber

    override fun unsubscribe() {
        subscriptions.clear()
    }
}
