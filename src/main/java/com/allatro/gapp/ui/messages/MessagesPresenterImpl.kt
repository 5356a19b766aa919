package com.allatro.gapp.ui.messages

import android.os.Bundle
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.messages.jobs.ServiceRequestOperationsScheduler
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsActivity
import com.allatro.gapp.util.DeepLinkHandler
import com.allatro.gapp.util.addTo
import logging.AppLog
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class MessagesPresenterImpl(
    private val reservationsRepo: ReservationsRepo,
    private val messagesRepo: MessagesRepo,
    private val deepLinkHandler: DeepLinkHandler,
    private val analytics: Analytics,
    private val serviceRequestOperationsScheduler: ServiceRequestOperationsScheduler
) : MessagesPresenter {

    private val subject = createViewSubject<MessagesViewModel>()
    private val navigation = createNavigationSubject<NavigationAction>()
    private val subscriptions = CompositeSubscription()
    private var affiliateId = ""

    override fun viewModels(): Observable<MessagesViewModel> = subject

    override fun navigation(): Observable<NavigationAction> = navigation

    /** Shows the current reservation's cached messages as they change, and fetches them from the server. */
    override fun loadMessages() {
        analytics.screenMessages()
        subject.onNext(MessagesIsLoading(true))
        reservationsRepo.currentReservationObservable
            .subscribeOn(Schedulers.io())
            .switchMap { reservation ->
                affiliateId = reservation.affiliateData.id
                messagesRepo.updateMessagesList(reservation.reservationData.id)
                messagesRepo.getMessagesListObservable(reservation.reservationData.id)
            }
            .subscribe({ messages ->
                subject.onNext(MessagesIsLoading(false))
                val shown = messages.filter { !it.isDismissFlag }
                if (shown.isEmpty()) subject.onNext(MessagesMessage(MessagesMessage.MessageType.NO_CURRENT_MESSAGES))
                subject.onNext(MessagesList(shown.map { UserMessageViewModel.of(it) }))
            }, {
                AppLog.log(it)
                subject.onNext(MessagesIsLoading(false))
                subject.onNext(MessagesMessage(MessagesMessage.MessageType.CONNECTION_ERROR))
            })
            .addTo(subscriptions)
    }

    override fun subscribe() {
        refresh(false)
    }

    override fun refresh(forced: Boolean) {
        reservationsRepo.currentReservationObservable
            .subscribeOn(Schedulers.io())
            .subscribe({ messagesRepo.updateMessagesList(it.reservationData.id) }, { AppLog.log(it) })
            .addTo(subscriptions)
    }

    override fun onDismissChanged(message: UserMessageViewModel, isDismissed: Boolean) {
        messagesRepo.markMessageDismiss(message.message, isDismissed)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { AppLog.log(it) })
            .addTo(subscriptions)
    }

    /** Opens the request's details on its edit form; the edit screen records its own visit. */
    override fun onEditClicked(message: UserMessageViewModel) {
        navigation.onNext(ActivityNavigation(ServiceRequestDetailsActivity::class.java, Bundle().apply {
            putParcelable(ServiceRequestDetailsActivity.KEY_SERVICE_REQUEST_MESSAGE, message.message)
        }))
    }

    override fun onMessageClicked(message: UserMessageViewModel) {
        val link = message.message.notificationPayload?.link ?: return
        if (deepLinkHandler.isValidDeepLink(link)) {
            navigation.onNext(deepLinkHandler.getNavigationAction(affiliateId, link))
        }
    }

    override fun onMessageRead(message: UserMessageViewModel) {
        analytics.eventMessagesScreenMarkedAsRead(message.text.orEmpty())
        messagesRepo.markMessageRead(message.message)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { AppLog.log(it) })
            .addTo(subscriptions)
    }

    override fun onRatingClicked(message: UserMessageViewModel) {
        subject.onNext(ShowRateDialog(message.message))
    }

    override fun onRated(message: UserMessage, rating: Int) {
        serviceRequestOperationsScheduler.rateServiceRequest(message.threadId, rating)
    }

    override fun onResultOk() {
        refresh(true)
    }

    override fun unsubscribe() {
        subscriptions.clear()
    }
}
