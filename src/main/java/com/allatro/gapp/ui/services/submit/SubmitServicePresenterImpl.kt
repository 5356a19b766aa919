package com.allatro.gapp.ui.services.submit

import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.api.v1.ticket.TicketDetailsRequest
import com.allatro.commons.forms.ValidationResult
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.NoArgsNavigation
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class SubmitServicePresenterImpl(private val serviceRequestRepo: ServiceRequestRepo,
                                 private val reservationsRepo: ReservationsRepo,
                                 private val analytics: Analytics) : SubmitServicePresenter {

    private val subject = createViewSubject<SubmitServiceViewModel>()
    private val navigation = createNavigationSubject<NavigationAction>()
    private val subscriptions = CompositeSubscription()
    private lateinit var service: AffiliateService

    override fun viewModelStream(): Observable<SubmitServiceViewModel> = subject

    override fun navigationStream(): Observable<NavigationAction> = navigation

    override fun start() = analytics.screenGuestServiceSubmit()

    override fun setService(service: AffiliateService) {
        this.service = service
    }

    override fun service() = service

    override fun submit(isValid: Boolean) {
        if (isValid) subject.onNext(SubmitServiceViewModel(shouldGatherValues = true))
    }

    override fun onValidationResult(validationResult: ValidationResult?) {
        subject.onNext(SubmitServiceViewModel(errorMessage = validationResult?.message))
    }

    override fun submit(values: Map<String, Any>) {
        subscriptions.add(reservationsRepo.getCurrentReservationObservable().first()
                .map { createRequest(it, values) }
                .flatMap { serviceRequestRepo.submitServiceRequest(it) }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { subject.onNext(SubmitServiceViewModel(isLoading = true)) }
                .subscribe({
                    analytics.eventGuestServiceSubmitted(service.department.orEmpty(), service.serviceName)
                    subject.onNext(SubmitServiceViewModel(errorRes = R.string.service_request_submitted, isLoading = false))
                    navigation.onNext(NoArgsNavigation.BACK_ACTION)
                }, {
                    Timber.e(it, "Failed to submit the service request")
                    analytics.eventGuestServiceFail(service.department.orEmpty(), service.serviceName)
                    subject.onNext(SubmitServiceViewModel(errorRes = R.string.no_internet_message, isLoading = false))
                }))
    }

    private fun createRequest(reservation: ReservationWithFullInfo, values: Map<String, Any>) = TicketDetailsRequest().apply {
        // Ids are sent without dashes, as the ticket API stores them.
        reservationId = reservation.reservation.id.replace("-", "")
        affiliateId = reservation.affiliate.id.replace("-", "")
        type = service.serviceName
        setSource("ALLATRO_GUEST")
        setConfirmationNum(reservation.reservation.attributes?.confirmationId)
        setReservationState(reservation.reservation.attributes?.state?.name?.toLowerCase())
        guestName = listOfNotNull(reservation.reservation.attributes?.firstName, reservation.reservation.attributes?.lastName).joinToString(" ")
        setRoom(reservation.location?.attributes?.name)
        setNotify(true)
        setBody(values)
    }

    override fun unsubscribe() = subscriptions.clear()
}
