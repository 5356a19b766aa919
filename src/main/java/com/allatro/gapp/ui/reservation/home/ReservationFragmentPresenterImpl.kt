package com.allatro.gapp.ui.reservation.home

import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.ReservationState
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.keys.activation.ActivationState
import com.allatro.gapp.common.keys.activation.KeyActivationManger
import com.allatro.gapp.domain.Bubble
import com.allatro.gapp.domain.BubbleContentType
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.doorLockType
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.domain.event.NoArgsEvent
import com.allatro.gapp.repo.BubbleRepo
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.RateYourStayRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.repo.cache.ReservationCache
import com.allatro.gapp.repo.command.CheckOutCommand
import com.allatro.gapp.repo.command.FillReservationScreenCommand
import com.allatro.gapp.repo.command.checkin.CheckInCommand
import com.allatro.gapp.repo.command.checkin.CheckInCommand.CheckInState
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.ui.ble.DigitalKeyActivity
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.ActivityNavigationAction
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.reservation.rateyourstay.RateBannerControllerImpl
import com.allatro.gapp.ui.reservation.rateyourstay.RateYourStayController
import com.allatro.gapp.util.DeepLinkHandler
import com.allatro.gapp.util.addTo
import com.allatro.gapp.util.toV1
import logging.AppLog
import org.threeten.bp.ZoneId
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription

class ReservationFragmentPresenterImpl(
    private val command: FillReservationScreenCommand,
    private val bubbleRepo: BubbleRepo,
    private val ticketRepo: ServiceRequestRepo,
    private val analytics: Analytics,
    private val reservationsRepo: ReservationsRepo,
    private val checkInCommand: CheckInCommand,
    private val checkOutCommand: CheckOutCommand,
    private val messagesRepo: MessagesRepo,
    private val deepLinkHandler: DeepLinkHandler,
    private val rateYourStayRepo: RateYourStayRepo,
    private val keyRepo: KeyRepo,
    private val intercomBus: Subject<IntercomEvent, IntercomEvent>,
    private val keyActivationManger: KeyActivationManger,
    private val reservationCache: ReservationCache,
    private val environmentConfig: EnvironmentConfig
) : ReservationFragmentPresenter {

    private val subject = createViewSubject<ReservationFragmentViewModel>()
    private val navigation = createNavigationSubject<NavigationAction>()
    private val subscriptions = CompositeSubscription()
    private val startedSubscriptions = CompositeSubscription()
    private var reservation: ReservationWithFullInfo? = null
    private var welcomeShown = false

    override fun viewModels(): Observable<ReservationFragmentViewModel> = subject

    override fun navigationActions(): Observable<NavigationAction> = navigation

    /** The current reservation with its guest and brand pack; a message when there is none. */
    override fun loadReservation() {
        subject.onNext(ReservationFragmentViewModel(isLoading = true))
        command.reservationsScreenModel
            .subscribeOn(Schedulers.io())
            .defaultIfEmpty(null)
            .subscribe({ model ->
                if (model == null) {
                    subject.onNext(ReservationFragmentViewModel(isLoading = false, messageRes = R.string.no_current_reservation))
                } else {
                    analytics.screenReservation(model.reservation)
                    onReservation(model.reservation!!)
                    subject.onNext(model.copy(isLoading = false))
                }
            }, {
                AppLog.log(it)
                subject.onNext(ReservationFragmentViewModel(isLoading = false, messageRes = R.string.no_internet_message))
            })
            .addTo(subscriptions)
    }

    /** While the screen shows: its bubbles, the reservation's check-in state and its key's activation. */
    override fun start() {
        bubbleRepo.getBubblesAsObservable()
            .subscribe({ subject.onNext(ReservationFragmentViewModel(bubbles = it)) }, { AppLog.log(it) })
            .addTo(startedSubscriptions)
        // A state change comes before the stored reservation has changed: the server's copy is shown, not
        // the stored one, which could come after it.
        intercomBus.filter { it == NoArgsEvent.RESERVATION_STATE_CHANGED || it == NoArgsEvent.RESERVATION_CHANGED }
            .subscribe({ if (it == NoArgsEvent.RESERVATION_CHANGED) loadReservation(); refresh() }, { AppLog.log(it) })
            .addTo(startedSubscriptions)
        reservation?.let { observeReservation(it) }
    }

    override fun refresh() {
        reservationsRepo.updatedCurrentReservation
            .subscribeOn(Schedulers.io())
            .subscribe({ onReservation(it); subject.onNext(ReservationFragmentViewModel(reservation = it)) }, { AppLog.log(it) })
            .addTo(startedSubscriptions)
    }

    override fun stop() {
        startedSubscriptions.clear()
    }

    override fun unsubscribe() {
        startedSubscriptions.clear()
        subscriptions.clear()
    }

    private fun onReservation(reservation: ReservationWithFullInfo) {
        val changed = this.reservation?.reservationData?.id != reservation.reservationData.id ||
            (reservation.reservationData.attributes.state == ReservationState.CHECKED_IN &&
                this.reservation?.reservationData?.attributes?.state != ReservationState.CHECKED_IN)
        this.reservation = reservation
        val checkedIn = reservation.reservationData.attributes.state == ReservationState.CHECKED_IN
        subject.onNext(ReservationFragmentViewModel(
            isDigitalKeyVisible = checkedIn,
            isDigitalKeyEnabled = checkedIn,
            isKeyBubbleVisible = checkedIn))
        if (changed && startedSubscriptions.hasSubscriptions()) observeReservation(reservation)
        if (checkedIn && reservation.reservationData.meta?.canCheckOut == true) checkOutCommand.requestFolioAccept()
    }

    private fun observeReservation(reservation: ReservationWithFullInfo) {
        val id = reservation.reservationData.id
        checkInCommand.observeReservationState(id).toV1()
            .subscribeOn(Schedulers.io())
            .subscribe({ showCheckInState(id, it) }, { AppLog.log(it) })
            .addTo(startedSubscriptions)
        if (reservation.reservationData.attributes.state == ReservationState.CHECKED_IN) {
            // The stay's rating is asked for from the evening before check-out.
            RateYourStayController(id, reservation.reservationData.attributes.checkoutDate.atZone(ZoneId.systemDefault()).toLocalDateTime(),
                rateYourStayRepo, RateBannerControllerImpl(reservation, navigation, bubbleRepo), startedSubscriptions)
                .tryToShowOrScheduleRateYourStayBanner()
            keyActivationManger.observeActivationState(id).toV1()
                .subscribe({ subject.onNext(ReservationFragmentViewModel(activationState = it,
                    isDigitalKeyActivated = it == ActivationState.ACTIVATED))
                    if (it == ActivationState.ACTIVATED) welcomeToTheKey(id) }, { AppLog.log(it) })
                .addTo(startedSubscriptions)
        }
    }

    /** The stay's key is active: the guest is welcomed to it (once a screen) until they accept it. */
    private fun welcomeToTheKey(reservationId: String) {
        if (welcomeShown || reservationCache.isUserOpenedDigitalKey(reservationId)) return
        welcomeShown = true
        subject.onNext(ReservationFragmentViewModel(showWelcomeKeyDialog = true))
    }

    /** The check-in bubble: a tap starts the check-in, which then shows its progress until it ends. */
    private fun showCheckInState(reservationId: String, state: CheckInState) {
        // A reservation past its check-in keeps the bubble it has (the check-out's).
        if (state == CheckInState.CAN_NOT_START_CHECK_IN) return
        bubbleRepo.removeBubbleOfType(BubbleContentType.CHECK_IN_FLOW)
        when (state) {
            CheckInState.CAN_START_CHECK_IN -> bubbleRepo.addBubble(Bubble(BubbleContentType.CHECK_IN_FLOW,
                Bubble.Title.BubbleTitleResource(R.string.tap_to_check_in),
                positiveAction = { checkInCommand.startReservationCheckIn(reservationId) }))
            CheckInState.CHECK_IN_IS_IN_PROGRESS -> bubbleRepo.addBubble(Bubble(BubbleContentType.CHECK_IN_FLOW,
                Bubble.Title.BubbleTitleResource(R.string.wait_checking_in), isProgress = true))
            CheckInState.CHECK_IN_IS_IN_PROGRESS_FOR_LONG_TIME -> bubbleRepo.addBubble(Bubble(BubbleContentType.CHECK_IN_FLOW,
                Bubble.Title.BubbleTitleResource(R.string.check_in_takes_long), isProgress = true))
            CheckInState.CHECK_IN_ERROR -> bubbleRepo.addBubble(Bubble(BubbleContentType.CHECK_IN_FLOW,
                Bubble.Title.BubbleTitleResource(R.string.check_in_error), isError = true, shouldShowCross = true))
            CheckInState.CHECKED_IN -> if (reservation?.reservationData?.attributes?.state != ReservationState.CHECKED_IN) {
                intercomBus.onNext(NoArgsEvent.RESERVATION_STATE_CHANGED)
            }
            CheckInState.CAN_NOT_START_CHECK_IN -> Unit
        }
    }

    override fun onBubbleEvent(bubble: Bubble, event: BubbleEvent) {
        when (event) {
            BubbleEvent.CLICK -> bubble.positiveAction?.invoke()
            BubbleEvent.CLOSE -> {
                bubble.onClose?.invoke()
                bubbleRepo.removeBubble(bubble)
            }
        }
    }

    override fun onActivateKeyClicked() {
        reservation?.let { keyActivationManger.activateManually(it.reservationData.id) }
    }

    /** An activated key opens the key screen of the room's lock. */
    override fun onDigitalKeyClicked() {
        analytics.trackDigitalKeyOpened()
        val id = reservation?.reservationData?.id ?: return
        reservationsRepo.getRoomLocationDataObservable(id).first()
            .subscribeOn(Schedulers.io())
            .subscribe({ navigation.onNext(ActivityNavigationAction(DigitalKeyActivity::class.java,
                Bundle().apply { putString(DigitalKeyActivity.LOCK_TYPE, it.doorLockType().name) })) }, { AppLog.log(it) })
            .addTo(subscriptions)
    }

    override fun onAcceptClicked() {
        reservation?.let { reservationCache.setUserOpenedDigitalKey(it.reservationData.id, true) }
        subject.onNext(ReservationFragmentViewModel(isDigitalKeyActivated = true))
    }

    override fun onTermsClicked() {
        subject.onNext(ReservationFragmentViewModel(openTerms = true))
    }
}
