/*
 * Turns edits and cancellations of one service request into ticket updates and reports the outcome
 * to the view. Validation callbacks and request results become EditServiceViewModel emissions on
 * subject, and a successful update also sends a back action on navigation. Both write paths call
 * updateTicket on the io scheduler with a one-entry field map and the ticket id from
 * serviceRequestMessage. Their subscriptions collect in one composite until unsubscribe ends them.
 */
package com.allatro.gapp.ui.services.details.binding

import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.commons.forms.ValidationResult
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.NoArgsNavigation
import logging.AppLog
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class EditServiceRequestPresenterImpl(private val serviceRequestRepo: ServiceRequestRepo,
                                      private val reservationsRepo: ReservationsRepo,
                                      private val messagesRepo: MessagesRepo,
                                      private val analytics: Analytics
) : EditServiceRequestPresenter {
  override val subject = createViewSubject<EditServiceViewModel>()
  override val navigation = createNavigationSubject<NavigationAction>()

  private val subscriptions = CompositeSubscription()
  /**
   * Must be assigned before updateServiceRequest or deleteServiceRequest, or reading it throws
   * UninitializedPropertyAccessException.
   */
  override lateinit var serviceRequestMessage: UserMessage

  override fun start() {
    analytics.trackEditServiceRequestScreen()
  }

  private fun showLoading(isLoading: Boolean) {
    subject.onNext(EditServiceViewModel(isLoading))
  }

  /**
   * An invalid result emits nothing here, because the error text reaches the view through
   * onValidationError.
   */
  override fun onFormViewValidated(isValid: Boolean) {
    if (isValid) {
      subject.onNext(EditServiceViewModel(isValid = true))
    }
  }

  override fun onValidationError(validationResult: ValidationResult) {
    subject.onNext(EditServiceViewModel(message = validationResult.message))
  }

  override fun updateServiceRequest(values: Any) {
    val updatedFields = linkedMapOf<String, Any>()
    updatedFields["body"] = values

    // Loading is shown on subscribe and cleared after success or error, since doAfterTerminate
    // runs in both cases.
    val s = serviceRequestRepo.updateTicket(serviceRequestMessage.notificationPayload.serviceTicketId, updatedFields)
      .subscribeOn(Schedulers.io())
      .doOnSubscribe { showLoading(true) }
      .doAfterTerminate { showLoading(false) }
      .subscribe({
        subject.onNext(EditServiceViewModel(successMessage = R.string.service_request_updated))
        navigation.onNext(NoArgsNavigation.BACK_ACTION)
      }) {
        AppLog.log(it)
        // Every failure is logged and shown as the no-internet message, whatever its cause.
        subject.onNext(EditServiceViewModel(successMessage = R.string.no_internet_message))
      }
    subscriptions.add(s)
  }

  override fun deleteServiceRequest() {
    val updateFields = linkedMapOf<String, Any>()
    // A cancel sends the same ticket update as an edit, but sets status instead of body.
    updateFields.put("status", "canceled")

    val s = serviceRequestRepo.updateTicket(serviceRequestMessage.notificationPayload.serviceTicketId, updateFields)
      .subscribeOn(Schedulers.io())
      .doOnSubscribe { showLoading(true) }
      .doAfterTerminate { showLoading(false) }
      .subscribe({
        subject.onNext(EditServiceViewModel(successMessage = R.string.service_request_canceled))
        navigation.onNext(NoArgsNavigation.BACK_ACTION)
      }) {
        AppLog.log(it)
        subject.onNext(EditServiceViewModel(successMessage = R.string.no_internet_message))
      }
    subscriptions.add(s)
  }

  override fun unsubscribe() {
    // After this call, the composite unsubscribes any subscription added later straight away, so
    // requests made afterwards are dropped.
    subscriptions.unsubscribe()
  }


}
