package com.allatro.gapp.ui.services.details.binding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.commons.forms.FormView
import com.allatro.commons.forms.ValidationErrorCallback
import com.allatro.commons.kcsticket.input.InputMatcher
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.renderLoading
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsPresenterImpl
import com.stanfy.enroscar.views.StateView
import rx.Observable
import javax.inject.Inject

/** The edit part of the details screen: the request's form with its values, to update or cancel it. */
class ServiceDetailsPresenter : BaseMvpFragment<EditServiceViewModel>() {

    @Inject lateinit var presenter: EditServiceRequestPresenter
    @Inject lateinit var behaviorConfig: BehaviorConfig

    override fun getSubject(): Observable<EditServiceViewModel> = presenter.subject

    override fun getNavigation(): Observable<NavigationAction> = presenter.navigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        presenter.serviceRequestMessage = requireArguments().getParcelable<UserMessage>(ServiceRequestDetailsPresenterImpl.ARG_MESSAGE)!!
        presenter.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_edit_service_request, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val formView = view.findViewById<FormView>(R.id.formView)!!
        requireArguments().getParcelable<AffiliateService>(ServiceRequestDetailsPresenterImpl.ARG_SERVICE)!!.form?.forEach {
            formView.addField(InputMatcher().createFormHandler(it))
        }
        formView.setValidationErrorCallback(object : ValidationErrorCallback {
            override fun onValidationError(validationResult: com.allatro.commons.forms.ValidationResult) = presenter.onValidationError(validationResult)
        })
        view.findViewById<View>(R.id.buttonUpdate)!!.setOnClickListener { presenter.onFormViewValidated(formView.validate()) }
        view.findViewById<View>(R.id.buttonCancelRequest)!!.setOnClickListener { presenter.deleteServiceRequest() }
    }

    override fun renderView(viewModel: EditServiceViewModel) {
        view?.findViewById<StateView>(R.id.stateView).renderLoading(viewModel.isLoading)
        if (viewModel.isValid == true) presenter.updateServiceRequest(requireView().findViewById<FormView>(R.id.formView)!!.values)
        viewModel.message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        viewModel.successMessage?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }

    override fun unsubscribe() = presenter.unsubscribe()
}
