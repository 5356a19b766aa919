package com.allatro.gapp.ui.services.submit

import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.commons.forms.ValidationResult
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/**
 * The submit screen's presenter: a valid form asks the screen for its values, which are sent as a
 * service request of the current reservation.
 */
interface SubmitServicePresenter {
    fun viewModelStream(): Observable<SubmitServiceViewModel>

    fun navigationStream(): Observable<NavigationAction>

    fun start()

    fun setService(service: AffiliateService)

    fun service(): AffiliateService

    /** The form's validation result: a valid form is gathered and submitted. */
    fun submit(isValid: Boolean)

    /** The form's values, by field name. */
    fun submit(values: Map<String, Any>)

    fun onValidationResult(validationResult: ValidationResult?)

    fun unsubscribe()
}

data class SubmitServiceViewModel(val errorRes: Int? = null,
                                  val errorMessage: String? = null,
                                  val shouldGatherValues: Boolean? = null,
                                  val isLoading: Boolean? = null)
