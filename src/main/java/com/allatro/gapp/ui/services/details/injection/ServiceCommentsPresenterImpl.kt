/*
 * Drives the comment thread for one service request by pushing view-model events (service header,
 * loading state, comment list, errors, input enablement) into a view subject. start must run
 * first, because it sets the lateinit fields that every later call reads. It emits the header,
 * then watches the current reservation's message stream and refetches the ticket's comments on
 * each emission. sendComment builds a request from the current user and reservation, posts it,
 * then reloads the comments. Both chains share one subscriber factory and one
 * CompositeSubscription, which unsubscribe clears.
 */
package com.allatro.gapp.ui.services.details.injection

import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.api.v1.ticket.CommentAuthor
import com.allatro.api.v1.ticket.TicketCommentRequest
import com.allatro.api.v1.ticket.TicketComments
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.AllatroUser
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.util.addTo
import rx.Observable
import rx.Subscriber
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class ServiceCommentsPresenterImpl(
        val userRepo: UserRepo,
        val serviceRequestRepo: ServiceRequestRepo,
        val reservationsRepo: ReservationsRepo,
        val messagesRepo: MessagesRepo
) : ServiceCommentsPresenter {

    override val subject: Subject<ServiceCommentsViewModel, ServiceCommentsViewModel> =
            createViewSubject()

    override val navigation: Subject<NavigationAction, NavigationAction> =
            createNavigationSubject()

    /**
     * These three fields are set only in start; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serviceRequest: AffiliateService
    private lateinit var serviceRequestMessage: UserMessage
    private lateinit var ticketId: String

    /**
     * Holds the subscriptions of both observeComments and every sendComment call, so a single
     * clear cancels them all.
     */
    val subscriptions = CompositeSubscription()

    override fun start(
            service: AffiliateService,
            message: UserMessage,
            allowComments: Boolean
    ) {
        this.serviceRequest = service
        this.serviceRequestMessage = message
        // The ticket id comes from the message payload rather than from the service, and it keys
        // both fetching and posting comments.
        this.ticketId = message.notificationPayload.serviceTicketId
        subject.onNext(AllowComments(allowComments))
        loadServiceInfo()
        observeComments()
    }

    private fun loadServiceInfo() {
        val name = serviceRequest.serviceName
        val description = serviceRequest.descriptionShort
        val start = serviceRequest.serviceStart
        val end = serviceRequest.serviceStop
        subject.onNext(ServiceInfo(name, description, start, end))
    }

    override fun sendComment(text: String) {
        // Because of first(), combineLatest emits exactly once. If the user is null or no
        // reservation is present, the combiner throws, and the subscriber turns that into an error
        // message. After a successful post the full list is refetched, so the view gets the
        // server's copy including the new comment.
        Observable.combineLatest(
                userRepo.getCurrentUser().first(),
                reservationsRepo.getCurrentReservation().first(),
                Func2<AllatroUser?, CurrentReservation,
                        TicketCommentRequest> { user, reservation ->
                    createCommentRequest(user, reservation, text)
                }
        )
                .observeOn(Schedulers.io())
                .flatMap { commentRequest -> serviceRequestRepo.sendComment(commentRequest) }
                .flatMap { getCommentsObservable() }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe({ showLoading(true) })
                .doAfterTerminate({ showLoading(false) })
                .subscribe(createCommentsSubscriber())
                .addTo(subscriptions)
    }

    override fun onTextChanged(text: String) {
        // Any non-empty string enables input, whitespace included, so " " enables sending.
        subject.onNext(CommentInputEnabled(text.isNotEmpty()))
    }

    private fun observeComments() {
        // Every emission of the message list triggers a full comments refetch, with loading shown
        // before it and hidden once the list arrives or an error occurs.
        reservationsRepo.getCurrentReservation().first()
                .map ( ReservationIdExtractor )
                .flatMap { reservationId -> messagesRepo.getMessagesListObservable(reservationId) }
                .observeOn(Schedulers.io())
                .doOnNext { showLoading(true) }
                .flatMap { getCommentsObservable() }
                .doOnNext { showLoading(false) }
                .doOnError { showLoading(false) }
                .subscribeOn(Schedulers.io())
                .subscribe(createCommentsSubscriber())
                .addTo(subscriptions)
    }

    private fun getCommentsObservable(): Observable<List<CommentModel>> {
        // The user is read once per refetch, and each comments emission is paired with that same
        // user.
        val currentUser = userRepo.getCurrentUser().first()
        val commentsObservable = serviceRequestRepo.getComments(ticketId)
        return Observable.combineLatest(currentUser, commentsObservable, CommentListMapper)
    }

    override fun unsubscribe() {
        // clear unsubscribes everything but keeps the composite usable, so start can add chains
        // again afterwards.
        subscriptions.clear()
    }

    private fun showLoading(isLoading: Boolean) {
        subject.onNext(LoadingState(isLoading))
    }

    /**
     * A fresh subscriber is built per chain because a Subscriber cannot be reused once
     * unsubscribed. Any error, whatever its cause, shows the no-internet message and ends that
     * chain, so observeComments stops listening after its first error.
     */
    private fun createCommentsSubscriber(): Subscriber<List<CommentModel>> {
        return object : Subscriber<List<CommentModel>>() {
            override fun onNext(commentsList: List<CommentModel>) {
                subject.onNext(CommentsLoaded(commentsList))
            }

            override fun onError(e: Throwable) {
                Timber.e(e)
                subject.onNext(ErrorMessage(R.string.no_internet_message))
            }

            override fun onCompleted() {}
        }
    }

    private fun createCommentRequest(user: AllatroUser?, reservation: CurrentReservation, text: String): TicketCommentRequest {
        user ?: throw IllegalStateException("User cannot be null at this point")
        val presentReservation: CurrentReservation.PresentReservation =
                reservation as? CurrentReservation.PresentReservation ?:
                        throw IllegalStateException("Reservation cannot be absent at this point")
        val affiliate = presentReservation.currentReservation.affiliate
        val request = TicketCommentRequest()
        request.text = text
        request.setServiceId(ticketId)
        request.affiliateId = affiliate.id
        request.setSource("ALLATRO_GUEST")
        val author = CommentAuthor()
        // Dashes are stripped, for example "ab-12" becomes "ab12", the same normalisation
        // CommentListMapper uses when deciding fromCurrentUser.
        author.userId = user.id!!.replace("-", "")
        author.fullName = user.firstName + " " + user.lastName
        request.createdBy = author
        request.setActingUser(author.userId)
        request.setActingUserFullName(author.fullName)
        return request
    }

    /**
     * Throws if the user is null, and items!! throws if the ticket has no item list; either
     * failure reaches the subscriber's onError.
     */
    private object CommentListMapper : Func2<AllatroUser, TicketComments, List<CommentModel>> {
        override fun call(user: AllatroUser?, comments: TicketComments?)
                : List<CommentModel>
                = toCommentModels(user, comments)

        private fun toCommentModels(user: AllatroUser?, comments: TicketComments?): List<CommentModel> {
            user ?: throw IllegalStateException("User cannot be null at this point")
            return comments!!.items!!.map { t -> CommentModel(
                    authorId = t.createdBy.userId,
                    authorName = t.createdBy.fullName,
                    fromCurrentUser = (t.createdBy.userId.replace("-", "")
                            == user.id!!.replace("-", "")),
                    date = t.created,
                    text = t.text
            ) }
        }
    }

    /**
     * Throws unless the reservation is a PresentReservation, which terminates observeComments
     * through onError.
     */
    private object ReservationIdExtractor
        : Func1<CurrentReservation?, String> {

        override fun call(reservation: CurrentReservation?): String {
            val presentReservation: CurrentReservation.PresentReservation =
                    reservation as? CurrentReservation.PresentReservation ?:
                    throw IllegalStateException("Reservation cannot be absent at this point")
            return presentReservation.currentReservation.reservation.id
        }
    }
}
