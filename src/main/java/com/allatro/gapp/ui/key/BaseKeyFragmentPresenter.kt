/*
 * Base presenter for the key screens. On start it records the screen in analytics and watches the
 * current reservation's key on an io scheduler, sending a back navigation whenever the key reports
 * not activated. Subscriptions made here go into one shared container that unsubscribe clears.
 * Subclasses supply the door lock type for unlock tracking, and can call schedulerDefaultState to
 * show a ready state after a fixed delay.
 */
package com.allatro.gapp.ui.key

import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.NoArgsNavigation
import com.allatro.gapp.util.addTo
import logging.AppLog
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

abstract class BaseKeyFragmentPresenter(private val reservationsRepo: ReservationsRepo,
                                        protected val keyRepo: KeyRepo,
                                        protected val analytics: Analytics) : KeyFragmentPresenter {

    /**
     * Holds the user's last answer to the scanning retry prompt: true once they decline to retry.
     */
    private var timeoutReached = false

    override val subject = createViewSubject<KeyFragmentViewModel>()

    override val navigation = createNavigationSubject<NavigationAction>()

    /**
     * Clearing this cancels every pending subscription but keeps the container usable, so start
     * can run again after unsubscribe.
     */
    val subscriptions = CompositeSubscription()

    override fun start() {
        analytics.trackKeyScreen()

        // Leave the key screen once the key of the current reservation is no longer activated
        val nonActivatedKeyEvent = getCurrentReservationId()
                .subscribeOn(Schedulers.io())
                .flatMap { keyRepo.isKeyActivated(it) }
                .filter { !(it) }
                .subscribe({
                    // Each false emission passes the filter, so repeated false values send
                    // repeated back actions.
                    AppLog.debug("Key is not activated anymore, closing Key screen")
                    navigation.onNext(NoArgsNavigation.BACK_ACTION)
                }, { AppLog.error(it, "Failed to non activated key event") })

        nonActivatedKeyEvent.addTo(subscriptions)
    }

    override fun onKeyBtnClick() {}

    override fun onKeyListItemClick(lockModel: LockModel) {}

    override fun stop() {

    }

    override fun pause() {}

    override fun resume() {}

    override fun unsubscribe() {
        subscriptions.clear()
    }

    fun trackUnlockSuccess() {
        AppLog.debug("Track door unlock success")
        // The lock type comes from the subclass, so each key screen reports its own type.
        analytics.trackUnlockSuccess(getDoorLockType())
    }

    abstract fun getDoorLockType(): DoorLockType

    override fun onScanningRetryResult(retry: Boolean) {
        // Declining sets the flag and leaves the screen; retrying only resets the flag.
        timeoutReached = !retry

        if (!retry) {
            navigation.onNext(NoArgsNavigation.BACK_ACTION)
        }
    }

    /**
     * Called at time 0, the view gets the ready model and the callback runs at about 3 seconds,
     * unless unsubscribe clears the subscription first.
     */
    fun schedulerDefaultState(message: Message, onNextCallback: () -> Unit = {}) {
        Observable.just(Any())
                .delay(SUCCESS_STATE_DELAY_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    subject.onNext(KeyReadyModel(message))
                    onNextCallback()
                }
                .addTo(subscriptions)
    }

    /**
     * A null reservation or id throws inside map, which ends the stream with an error; in start
     * that error is only logged and no further key checks run.
     */
    fun getCurrentReservationId(): Observable<String> =
            reservationsRepo.getCurrentReservationObservable()
                    .map { reservationWithFullInfo ->
                        reservationWithFullInfo?.reservation?.id
                                ?: throw IllegalStateException("Current reservation id can't be null at this point")
                    }

    companion object {
        private const val SUCCESS_STATE_DELAY_SECONDS = 3L
    }
}
