package com.allatro.gapp.ui.services.details

import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.FragmentNavigationAction
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.services.details.binding.ServiceDetailsPresenter
import com.allatro.gapp.ui.services.details.injection.ServiceCommentsScreen
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class ServiceRequestDetailsPresenterImpl(private val serviceRequestRepo: ServiceRequestRepo,
                                         private val reservationsRepo: ReservationsRepo) : ServiceRequestDetailsPresenter {

    override var message: UserMessage? = null
    override var isAllowEditing = true

    private val subject = createViewSubject<ServiceDetailsViewModel>()
    private val navigation = createNavigationSubject<NavigationAction>()
    private val subscriptions = CompositeSubscription()
    private var model: MainModel? = null

    override fun viewModels(): Observable<ServiceDetailsViewModel> = subject

    override fun navigationActions(): Observable<NavigationAction> = navigation

    override fun restore(model: MainModel?, commentsScreen: Boolean) {
        // A restored screen keeps the part it showed; the fragment manager brings it back.
        if (model != null) {
            show(model)
            return
        }
        subscriptions.add(reservationsRepo.getCurrentReservationObservable().first()
                .flatMap { serviceRequestRepo.getServiceDetailsByName(it!!.affiliate, message!!.notificationPayload.serviceTicketId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { subject.onNext(LoadingModel) }
                .subscribe({ service ->
                    show(MainModel(service.serviceLabel, service, service.isAllowComments, isAllowEditing))
                    if (commentsScreen) showComments() else editService()
                }, {
                    Timber.e(it, "Failed to load the service request")
                    subject.onNext(MessageModel(R.string.no_internet_message))
                }))
    }

    private fun show(model: MainModel) {
        this.model = model
        subject.onNext(model)
    }

    override fun showComments() {
        val model = model ?: return
        navigation.onNext(FragmentNavigationAction(ServiceCommentsScreen().apply { arguments = arguments(model) }, R.id.detailsContainer))
    }

    override fun editService() {
        val model = model ?: return
        if (!model.canEdit) return showComments()
        navigation.onNext(FragmentNavigationAction(ServiceDetailsPresenter().apply { arguments = arguments(model) }, R.id.detailsContainer))
    }

    private fun arguments(model: MainModel) = Bundle().apply {
        putParcelable(ARG_SERVICE, model.service)
        putParcelable(ARG_MESSAGE, message)
        putBoolean(ARG_ALLOW_COMMENTS, model.canShowComments)
    }

    override fun unsubscribe() = subscriptions.clear()

    companion object {
        const val ARG_SERVICE = "service"
        const val ARG_MESSAGE = "message"
        const val ARG_ALLOW_COMMENTS = "allow_comments"
    }
}
