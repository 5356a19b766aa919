package com.allatro.gapp.ui.services.details.binding

import com.allatro.api.v1.cacao.UserMessage
import com.allatro.commons.forms.ValidationResult
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.subjects.Subject

/** Changes or cancels the service request of [serviceRequestMessage]. */
interface EditServiceRequestPresenter {
    val subject: Subject<EditServiceViewModel, EditServiceViewModel>
    val navigation: Subject<NavigationAction, NavigationAction>
    var serviceRequestMessage: UserMessage

    fun start()

    fun onFormViewValidated(isValid: Boolean)

    fun onValidationError(validationResult: ValidationResult)

    fun updateServiceRequest(values: Any)

    fun deleteServiceRequest()

    fun unsubscribe()
}

data class EditServiceViewModel(val isLoading: Boolean? = null,
                                val isValid: Boolean? = null,
                                val message: String? = null,
                                val successMessage: Int? = null)
