/*
 * Presenter for the digital key screen: it opens the door for the current reservation and pushes
 * view states and back navigation to the screen. start() watches key activation and navigates back
 * when the key becomes inactive. resume() and pause() start and stop a scanning run. Each run
 * shows the lock, asks the command to open the door and shows a countdown beside it. Success shows
 * the unlocked state, then navigates back after a delay. Failure retries after a delay. When the
 * countdown ends, further scans are blocked until the user chooses to retry.
 */
package com.allatro.gapp.ui.key.digitalkey

import com.allatro.android.logger.Logger
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand
import com.allatro.gapp.repo.command.opendoor.DigitalKeyUnlockResult
import com.allatro.gapp.repo.command.opendoor.DigitalKeyUnlockResult.DigitalKeyUnlockResultFailure
import com.allatro.gapp.repo.command.opendoor.DigitalKeyUnlockResult.DigitalKeyUnlockResultSuccess
import com.allatro.gapp.repo.command.opendoor.DigitalKeyUnlockResult.DigitalKeyUnlockResultTimerTick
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

class DigitalKeyFragmentPresenterImpl(
    private val command: DigitalKeyOpenDoorCommand,
    private val analytics: Analytics,
    private val reservationsRepo: ReservationsRepo,
    private val keyRepo: KeyRepo,
    private val logger: Logger,
    private val doorLockType: DoorLockType
) : DigitalKeyFragmentPresenter {
    /**
     * Holds the scanning run and any pending delayed callbacks, so clearing it cancels both. The
     * activation watch is kept apart so that pause() does not stop it.
     */
    private val subscriptions = CompositeSubscription()
    private val isKeyActivatedSub = CompositeSubscription()
    /**
     * Set when a countdown runs out, or when the user declines to retry. While set,
     * startScanning() returns at once, including from resume() and from pending retries.
     */
    private var timeoutReached: Boolean = false

    override val subject = createViewSubject<DigitalKeyFragmentViewModel>()
    override val navigation = createNavigationSubject<NavigationAction>()

    override fun start() {
        analytics.trackDigitalKeyOpened()
        getCurrentReservationId()
            .subscribeOn(Schedulers.io())
            .flatMap { keyRepo.isKeyActivated(it) }
            .filter { !it }
            .subscribe({
                AppLog.log("Key is not activated anymore, closing Key screen")
                navigation.onNext(NoArgsNavigation.BACK_ACTION)
            }, {
                AppLog.error(it, "Failed to non activated key event")
            })
            .addTo(isKeyActivatedSub)
    }

    override fun resume() {
        AppLog.log("DigitalKey: All conditions are met to unlock door, searching lock to open")
        startScanning()
    }

    override fun pause() {
        AppLog.log("DigitalKeyFragmentPresenter pause(). DigitalKey: STOP OpenDoorScenario()")
        stopScanning()
    }

    override fun unsubscribe() {
        subscriptions.clear()
        isKeyActivatedSub.clear()
    }

    /**
     * Retry clears the block and scans again. Declining keeps the block and leaves the screen.
     */
    override fun onScanningRetryResult(retry: Boolean) {
        timeoutReached = !retry

        if (!retry) {
            navigation.onNext(NoArgsNavigation.BACK_ACTION)
        }
        if (retry) {
            startScanning()
        }
    }

    private fun onTimeoutReached() {
        timeoutReached = true
        subject.onNext(DigitalKeyTimeoutState)
    }

    /**
     * Runs the callback about 3 seconds later. It is added to subscriptions, so a later clear(),
     * such as from pause(), cancels it.
     */
    private fun onNextCallback(callback: () -> Unit) {
        Observable.just(Any())
            .delay(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe { callback() }
            .addTo(subscriptions)
    }

    private fun trackUnlockSuccess() {
        AppLog.log("Track door unlock success")
        analytics.trackDoorUnlockSuccess(doorLockType)
    }

    private fun getCurrentReservationId(): Observable<String> {
        return reservationsRepo.getCurrentReservationObservable()
            .map { it?.reservation?.id ?: error("Current reservation id can't be null at this point") }
    }

    private fun startScanning() {
        if (timeoutReached) {
            logger.log("Skip lock scanning because timeout was reached")
            return
        }

        AppLog.log("DigitalKey start scanning for locks in range")

        reservationsRepo.getCurrentReservationObservable()
            .doOnNext {
                val lockName = it?.location?.attributes?.name

                analytics.trackDoorUnlockStarted(doorLockType)
                // The first flag is true only for ASSA_ABLOY locks. The second value is the lock
                // name, which may be null.
                subject.onNext(DigitalKeyLockDetectedState(doorLockType == DoorLockType.ASSA_ABLOY, lockName))
            }
            .map { it?.reservation?.id ?: error("Current reservation id can't be null at this point") }
            .flatMap { command.openDoor(it) }
            .first()
            // A countdown tick per second runs beside the unlock attempt; the stream ends after 30 items
            .mergeWith(Observable.interval(1, TimeUnit.SECONDS).map { DigitalKeyUnlockResultTimerTick(30 - it.toInt()) })
            .take(30)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { doorUnlockResult: DigitalKeyUnlockResult ->
                    logger.log("Door open result: $doorUnlockResult")
                    // A tick made from interval value 0 carries 30, and value 5 carries 25.
                    // take(30) counts the single door result together with the ticks.
                    when (doorUnlockResult) {
                        DigitalKeyUnlockResultSuccess -> {
                            logger.log("Lock opened")
                            logger.flush()
                            trackUnlockSuccess()
                            // Clearing here cancels the countdown, so the completion handler and
                            // its timeout never run after a success. The delayed callback is added
                            // after the clear, so it survives.
                            subscriptions.clear()
                            subject.onNext(DigitalKeyUnlockedState)
                            // About 3 seconds after success, onUnlockFail() navigates back.
                            onNextCallback { onUnlockFail() }
                        }
                        DigitalKeyUnlockResultFailure -> {
                            // finishScanning() clears the current run before the retry is
                            // scheduled. Reversing the order would cancel the retry.
                            finishScanning()
                            onNextCallback { startScanning() }
                        }
                        is DigitalKeyUnlockResultTimerTick -> {
                            // The state shows one less than the tick's remainingSeconds() value.
                            subject.onNext(DigitalKeyCountdownState(doorUnlockResult.remainingSeconds() - 1))
                        }
                        else -> {
                            logger.warn("Unsupported doorUnlockResult: $doorUnlockResult")
                            finishScanning()
                            onNextCallback { startScanning() }
                        }
                    }
                },
                {
                    // This handles errors from the door command and a missing reservation id in
                    // the same way: record the failure and retry after the delay.
                    logger.error("Door open failed", it)
                    finishScanning()
                    onNextCallback { startScanning() }
                },
                {
                    // This runs only when 30 items arrive and nothing has cleared the run first.
                    logger.log("Scanning timeout was reached")
                    analytics.trackDoorUnlockTimeout(doorLockType)
                    onTimeoutReached()
                })
            .addTo(subscriptions)
    }

    private fun finishScanning() {
        logger.flush()
        analytics.trackDoorUnlockFailed(doorLockType)
        subscriptions.clear()
        subject.onNext(DigitalKeyFinishedState(doorLockType == DoorLockType.ASSA_ABLOY))
    }

    /**
     * This also drops any pending retry or back navigation. timeoutReached is left unchanged.
     */
    private fun stopScanning() {
        AppLog.log("DigitalKey: DigitalKeyFragmentPresenter: Stop Scanning. Unsubscribe from OpenDoor Observable")
        subscriptions.clear()
    }

    private fun onUnlockFail() {
        navigation.onNext(NoArgsNavigation.BACK_ACTION)
    }
}
