package com.allatro.gapp.ui.home

import com.allatro.android.logger.Logger
import com.allatro.gapp.common.api.ConnectionChecker
import com.allatro.gapp.common.keys.KeyOperationsScheduler
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.domain.event.NoArgsEvent
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.command.MainPresenterDataCommand
import com.allatro.gapp.repo.command.PermissionAskRepo
import com.allatro.gapp.repo.command.SwithReservationOnPushMessageCommand
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.util.DebugInfoFetcher
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription

class MainPresenterImpl(
    private val tokenRepo: TokenRepo,
    private val userRepo: UserRepo,
    private val reservationsRepo: ReservationsRepo,
    private val intercomBus: Subject<IntercomEvent, IntercomEvent>,
    private val mainPresenterDataCommand: MainPresenterDataCommand,
    private val switchCommand: SwithReservationOnPushMessageCommand,
    private val connectionChecker: ConnectionChecker,
    private val permissionAskRepo: PermissionAskRepo,
    private val keyRepo: KeyRepo,
    private val logger: Logger,
    private val debugInfoFetcher: DebugInfoFetcher,
    private val keyOperationsScheduler: KeyOperationsScheduler
) : TabRouter {

    private val viewSubject = createViewSubject<MainViewModel>()
    private val subscriptions = CompositeSubscription()

    override val subject: Observable<MainViewModel> get() = viewSubject

    /** Offers the current reservation's tabs, again whenever the guest switches or adds a reservation. */
    override fun start(pushReservationId: String?) {
        subscriptions.add(intercomBus.filter { it == NoArgsEvent.RESERVATION_CHANGED }
            .subscribe({ load() }, { logger.error("Main screen data failed", it) }))
        if (pushReservationId == null) load() else switchTo(pushReservationId)
    }

    override fun askLocationPermissionOnStart(): Boolean {
        val asked = permissionAskRepo.isLocationPermissionOnStartAsked()
        permissionAskRepo.setLocationPermissionOnStartAsked()
        return !asked
    }

    /** Switches to the stay that a tapped push names, and brings that stay's keys in line. */
    private fun switchTo(reservationId: String) {
        subscriptions.add(switchCommand.switchReservation(reservationId).toList()
            .flatMap { reservationsRepo.currentReservationObservable.first() }
            .doOnNext { it?.let { reservation -> keyRepo.updateKeyStatus(reservation).blockingAwait() } }
            .doAfterTerminate { load() }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { logger.error("Cannot switch to the push message's reservation", it) }))
    }

    /** Loads the current reservation (from the server when none is stored) and offers its tabs. */
    private fun load() {
        subscriptions.add(mainPresenterDataCommand.getData()
            .zipWith(reservationsRepo.currentReservationObservable.first()) { data, reservation ->
                MainViewModel(RESERVATION_TABS, reservation?.reservationData?.id, data.doorLockType, reservation?.affiliateData?.id)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ viewSubject.onNext(it) }, {
                if (it !is MainPresenterDataCommand.NoReservationException) logger.error("Main screen data failed", it)
                viewSubject.onNext(MainViewModel(NO_RESERVATION_TABS, null, null, noConnection = !connectionChecker.isConnectedToInternet()))
            }))
    }

    override fun stop() {
        subscriptions.clear()
    }

    companion object {
        private val RESERVATION_TABS = listOf(HomeTab.RESERVATION, HomeTab.MESSAGES, HomeTab.SERVICES, HomeTab.DETAILS, HomeTab.COMPENDIUM)
        private val NO_RESERVATION_TABS = listOf(HomeTab.RESERVATION)
    }
}
