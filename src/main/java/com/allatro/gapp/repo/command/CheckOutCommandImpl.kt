/*
 * Drives a guest's check-out through bubbles posted to BubbleRepo. requestFolioAccept posts a
 * start bubble that opens FolioActivity with an accept button. onFolioAccepted reads the current
 * reservation once and runs the check-out through ReservationsRepo, wrapped in a transformer that
 * shows progress, swaps in an error bubble on failure and updates ReservationCache's
 * checkout-in-progress flag. The processing flag makes both entry points return early while a
 * check-out runs. Posted bubbles are kept in a list so clear() can remove them when
 * RESERVATION_STATE_CHANGED arrives on the intercom bus.
 */
package com.allatro.gapp.repo.command

import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.domain.Bubble
import com.allatro.gapp.domain.BubbleContentType
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.domain.event.NoArgsEvent
import com.allatro.gapp.repo.BubbleRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.cache.ReservationCache
import com.allatro.gapp.ui.folio.FolioActivity
import com.allatro.gapp.ui.navigation.ActivityNavigationAction
import com.allatro.gapp.util.addTo
import java.util.concurrent.CopyOnWriteArrayList
import logging.AppLog
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription

class CheckOutCommandImpl(
        val reservationsRepo: ReservationsRepo,
        val intercomBus: Subject<IntercomEvent, IntercomEvent>,
        val repo: BubbleRepo,
        val reservationCache: ReservationCache
) : CheckOutCommand {

    /**
     * Written from Rx callbacks on the io scheduler and read by the entry-point guards on the
     * caller's thread, so the write must be visible across threads.
     */
    @Volatile
    private var processing = false
    /**
     * A copy-on-write list lets clear() iterate while transformer callbacks on another thread add
     * bubbles.
     */
    private val bubbles: MutableList<Bubble> = CopyOnWriteArrayList()
    private val subs = CompositeSubscription()

    init {
        // This class also publishes this event when a check-out completes, so a successful
        // check-out clears its own bubbles and subscriptions.
        intercomBus.filter { it == NoArgsEvent.RESERVATION_STATE_CHANGED }
                .subscribe({ clear() }, { AppLog.log(it) })
    }

    fun setProcessing(processing: Boolean) {
        this.processing = processing
    }

    fun clear() {
        subs.clear()
        bubbles.forEach { repo.removeBubble(it) }
        bubbles.clear()
    }

    override fun requestFolioAccept() {
        if (processing) return
        bubbles.clear()
        val bundle = Bundle().apply {
            putBoolean("show_accept_button", true)
        }

        // The lambda captures the bundle, so the navigation action is built only when it is
        // invoked.
        val bubble = getStartBubble(navigationAction = { ActivityNavigationAction(FolioActivity::class.java, bundle) })
        bubbles.add(bubble)
        repo.addBubble(bubble)
    }


    override fun isCheckoutInterrupted(): Observable<Boolean> {
        // getCurrentReservation takes one reservation, and switchMap then follows the cache's
        // in-progress flag for its id; with no reservation the stream fails with
        // NoReservationException.
        val reservationIdObservable = getCurrentReservation()
                .map { it.currentReservation.reservation.id }
                .switchMap{ reservationCache.isCheckoutInProgress(it) }
        return reservationIdObservable
    }

    override fun showErrorBubble() {
        bubbles.clear()
        val bubble = getErrorBubble()
        bubbles.add(bubble)
        repo.addBubble(bubble)
    }

    fun getStartBubble(navigationAction: () -> ActivityNavigationAction): Bubble {
        return Bubble(
                BubbleContentType.CHECK_IN_FLOW,
                Bubble.Title.BubbleTitleResource(R.string.tap_to_check_out),
                isError = false,
                navigationAction = navigationAction)
    }

    override fun onFolioAccepted() {
        if (processing) return
        setProcessing(true)
        bubbles.clear()

        getCurrentReservation()
                .map { it.currentReservation.reservation.id }
                .subscribe({ reservationId ->

                    val progressBubble = getProgressBubble()
                    val errorBubble = getErrorBubble()

                    // This inner check-out is added to subs, so clear() can cancel it; the outer
                    // reservation lookup is not.
                    getCheckOutObservable()
                        .compose(getBubbleRepoTransformer<ReservationWithFullInfo>(reservationId, progressBubble, errorBubble))
                        .subscribe(
                                { },
                                { AppLog.log(it, "Failed to checkout") })
                        .addTo(subs)
                }, {
                    setProcessing(false)
                    AppLog.log(it, "Failed to checkout")
                })
    }

    fun getProgressBubble(): Bubble {
        return Bubble(
                BubbleContentType.CHECK_IN_FLOW,
                Bubble.Title.BubbleTitleResource(R.string.wait_checking_out),
                isProgress = true)
    }

    fun getErrorBubble(): Bubble {
        return Bubble(
                BubbleContentType.CHECK_IN_FLOW,
                Bubble.Title.BubbleTitleResource(R.string.check_out_error),
                isError = true)
    }

    /**
     * first() keeps only the first emission. A null reservation becomes NoReservationException,
     * and a source that completes empty makes first() fail, so callers see onError in both cases.
     */
    private fun getCurrentReservation(): Observable<CurrentReservation.PresentReservation> {
        return reservationsRepo.currentReservationObservable
                .subscribeOn(Schedulers.io())
                .first()
                .map { CurrentReservation.PresentReservation(it ?: throw MainPresenterDataCommand.NoReservationException()) }
    }

    /**
     * After checkOutReservation emits, each emission of the archived-reservations stream re-emits
     * the checked-out reservation.
     */
    private fun getCheckOutObservable(): Observable<ReservationWithFullInfo> {
        return getCurrentReservation()
                .map { it.currentReservation }
                .switchMap { reservation ->
                    reservationsRepo.checkOutReservation(reservation)
                            .switchMap { checkedOutReservation ->
                                reservationsRepo.archivedReservationsObservable.map { checkedOutReservation }
                            }
                }
    }

    // Shows the progress bubble while checking out, swaps it for the error bubble on failure
    // and keeps the checkout-in-progress flag of the reservation cache up to date.
    private fun <T> getBubbleRepoTransformer(
            reservationId: String,
            progressBubble: Bubble,
            errorBubble: Bubble) =

            Observable.Transformer<T, T> {
                it.doOnSubscribe {
                    setProcessing(true)
                    // The error bubble is tracked now, although it is shown only on failure, so
                    // clear() removes whichever one ends up on screen.
                    bubbles.addAll(listOf(progressBubble, errorBubble))
                    repo.addBubble(progressBubble)
                    reservationCache.setCheckoutInProgress(reservationId, true)
                }
                        .doOnUnsubscribe {
                            // Runs when the subscription is cancelled, for example by clear(), so
                            // a cancelled check-out neither blocks new requests nor leaves the
                            // spinner showing.
                            setProcessing(false)
                            repo.removeBubble(progressBubble)
                        }
                        .doOnError {
                            // Swaps the spinner for the error bubble created up front in
                            // onFolioAccepted.
                            repo.removeBubble(progressBubble)
                            repo.addBubble(errorBubble)
                        }
                        .doOnCompleted {
                            // On success the flag goes back to false before the state-change event
                            // triggers clear().
                            reservationCache.setCheckoutInProgress(reservationId, false)
                            repo.removeBubble(progressBubble)
                            intercomBus.onNext(NoArgsEvent.RESERVATION_STATE_CHANGED)
                        }
                        .doOnTerminate {
                            // Covers both completion and error; cancellation is handled by the
                            // unsubscribe hook above.
                            setProcessing(false)
                        }
            }

}
