package com.allatro.gapp.ui.folio

import android.util.Patterns
import com.allatro.api.v1.folio.Amount
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.command.CheckOutCommand
import com.allatro.gapp.repo.command.EmailFolioCommand
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.NoArgsNavigation
import com.allatro.gapp.util.addTo
import logging.AppLog
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.text.NumberFormat
import java.util.Currency

class FolioPresenterImpl(
    private val reservationsRepo: ReservationsRepo,
    private val userRepo: UserRepo,
    private val checkOutCommand: CheckOutCommand,
    private val emailFolioCommand: EmailFolioCommand
) : FolioPresenter {

    private val subject = createViewSubject<FolioViewModel>()
    private val navigation = createNavigationSubject<NavigationAction>()
    private val subscriptions = CompositeSubscription()
    private var reservation: ReservationWithFullInfo? = null

    override fun viewModelStream(): Observable<FolioViewModel> = subject

    override fun navigationStream(): Observable<NavigationAction> = navigation

    /** Downloads the current reservation's folio; the accept button shows when the check-out asked for it. */
    override fun start(showAcceptButton: Boolean) {
        reservationsRepo.currentReservationObservable.first()
            .switchMap { reservation ->
                this.reservation = reservation
                reservationsRepo.getFolio(reservation.reservationData).map { folio ->
                    val items = folio.bills.orEmpty().flatMap { it.billItems.orEmpty().asList() }
                    val currency = folio.bills.orEmpty().firstOrNull()?.currentBalance?.currencyCode
                    MainModel(reservation, format(folio.bills.orEmpty().sumOf { it.currentBalance?.amount ?: 0.0 }, currency),
                        items.map { MainModel.ChargeModel(it.date, it.description, format(it.amount)) })
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                subject.onNext(it)
                subject.onNext(AcceptButtonModel(showAcceptButton))
            }, { AppLog.log(it) })
            .addTo(subscriptions)
    }

    /** The charges are accepted: the check-out asks where to send the folio. */
    override fun acceptCharges() {
        userRepo.getCurrentUser().first()
            .subscribeOn(Schedulers.io())
            .subscribe({ subject.onNext(FolioEmailModel(it.email)) }, { subject.onNext(FolioEmailModel(null)) })
            .addTo(subscriptions)
    }

    /** Sends the folio to [email] when asked to, and checks the guest out. */
    override fun sendEmail(email: String, sendEmail: Boolean) {
        val reservation = reservation ?: return
        if (sendEmail) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                subject.onNext(FolioEmailValidationErrorModel)
                return
            }
            val data = reservation.reservationData
            val attributes = data.attributes
            emailFolioCommand.emailFolio(email, reservation.affiliateData.id, data.id, attributes.confirmationId.orEmpty(),
                "${attributes.firstName} ${attributes.lastName}", attributes.state.toString(),
                reservation.locationData?.attributes?.name, null)
        }
        checkOutCommand.onFolioAccepted()
        if (sendEmail) subject.onNext(FolioEmailSentEvent(email))
        navigation.onNext(NoArgsNavigation.BACK_ACTION)
    }

    override fun unsubscribe() {
        subscriptions.clear()
    }

    private fun format(amount: Amount?): String = format(amount?.amount ?: 0.0, amount?.currencyCode)

    private fun format(amount: Double, currencyCode: String?): String = NumberFormat.getCurrencyInstance().apply {
        currencyCode?.let { currency = Currency.getInstance(it) }
    }.format(amount)
}
