/*
 * Shows one affiliate service as a form and hands the user's input to SubmitServicePresenter.
 * onCreate injects dependencies, starts the presenter, reads the service from the intent's extras
 * bundle and gives it to the presenter. It then draws the description, hours and form fields, and
 * wires the submit button and validation callback to the presenter. The presenter's view-model
 * stream drives renderView, which shows error toasts and the loading state. renderView can also
 * ask the activity to collect the form values and submit them again through the presenter.
 */
package com.allatro.gapp.ui.services.submit

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.commons.forms.FormView
import com.allatro.commons.forms.MarkdownLinkRenderer
import com.allatro.commons.forms.ValidationErrorCallback
import com.allatro.commons.forms.ValidationResult
import com.allatro.commons.kcsticket.input.InputMatcher
import com.allatro.gapp.AppIds
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.renderLoading
import com.stanfy.enroscar.views.StateView
import javax.inject.Inject
import org.threeten.bp.Duration
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber
import rx.Observable

class SubmitServiceActivity : BaseMvpActivity<SubmitServiceViewModel>() {

    @Inject lateinit var presenter: SubmitServicePresenter
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var behaviorConfig: BehaviorConfig

    companion object {
        /**
         * Key for the parcelable AffiliateService inside the bundle stored under
         * BaseMvpActivity.extraBundleKey.
         */
        val KEY_SERVICE = "key_service"
    }

    override fun getSubject(): Observable<SubmitServiceViewModel> {
        return presenter.viewModelStream()
    }

    override fun getNavigation(): Observable<NavigationAction> {
        return presenter.navigationStream()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because reading a lateinit field before it is assigned
        // throws.
        component().inject(this)
        presenter.start()

        val bundle = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)
        // Both non-null assertions make a missing bundle or service crash with a
        // NullPointerException instead of showing an empty screen.
        val service: AffiliateService = bundle!!.getParcelable(KEY_SERVICE)!!
        presenter.setService(service)

        setContentLayout(R.layout.activity_submit_service)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A null form and an empty form both take the else branch, because comparing with true
        // turns null into false.
        if (service.form?.isNotEmpty() == true) {
            drawHeader(service)
            // Fields are drawn from the service read back through presenter.service() after
            // setService, not from the local value.
            drawFormHandler(presenter.service())
        } else {
            Toast.makeText(this, "No forms in service request. Unhandled situation", Toast.LENGTH_SHORT).show()
            finish()
        }

        setToolbarTitle(service)
        findViewById<View>(AppIds.ViewIds.buttonSubmit)!!.visibility = View.VISIBLE

        setListeners()
    }

    private fun setToolbarTitle(service: AffiliateService?) {
        supportActionBar?.title = service?.serviceLabel
    }

    private fun drawHeader(service: AffiliateService) {
        // With "hh" and "a" the time uses a 12-hour clock with an AM/PM marker, so 14:30 renders
        // as "02:30 PM".
        val outputFormatter = DateTimeFormatter.ofPattern("hh:mm a")
        val textView = findViewById<TextView>(AppIds.ViewIds.descriptionShort)!!
        addLinks(textView, service.descriptionShort)

        // Equal start and stop times count as a round-the-clock service, so 00:00 to 00:00 shows
        // the 24-hour string rather than a zero-length range.
        if (service.serviceStart == service.serviceStop) {
            val textViewHours = findViewById<TextView>(AppIds.ViewIds.hoursOfOperation)!!
            textViewHours.text = getString(R.string.hours_of_operations_24)
        } else {
            val startTime = service.serviceStart.format(outputFormatter)
            val endTime = service.serviceStop.format(outputFormatter)
            val textViewHours = findViewById<TextView>(AppIds.ViewIds.hoursOfOperation)!!
            textViewHours.text = getString(R.string.hours_of_operations, startTime, endTime)
        }
    }

    private fun addLinks(textView: TextView, text: String) {
        // Without LinkMovementMethod the rendered link spans would show but would not respond to
        // taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = MarkdownLinkRenderer().render(text)
    }

    private fun drawFormHandler(service: AffiliateService) {
        val forms = service.form
        for (formField in forms!!) {
            if (behaviorConfig.isDateDefaultsEnabled()) {
                val type = formField.type

                // Date and time fields without any range get a default one
                if ((type == InputMatcher.InputType.DATE_TIME.apiKey ||
                        type == InputMatcher.InputType.TIME_ABSOLUTE.apiKey ||
                        type == InputMatcher.InputType.TIME_WINDOW.apiKey) &&
                    formField.startDate == null && formField.endDate == null) {

                    // The bounds are set as day offsets of 0 and 14. They apply only when both
                    // bounds are null, so a field with just one bound keeps it unchanged.
                    formField.setStartDate(Duration.ofDays(0L))
                    formField.setEndDate(Duration.ofDays(14L))
                }
            }

            // A null handler is passed to addField as it is.
            val handler: com.allatro.commons.forms.FormField? = InputMatcher().createFormHandler(formField)
            findViewById<FormView>(AppIds.ViewIds.formView)!!.addField(handler)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The event is tracked before onBackPressed, and super is still called afterwards with
            // its result returned.
            analytics.trackNavigateUp()
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hardware back is tracked as the same event as the toolbar up arrow, and returning
            // super keeps the default back handling.
            analytics.trackNavigateUp()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setListeners() {
        findViewById<Button>(AppIds.ViewIds.buttonSubmit)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The result of validate goes straight to the presenter, while validation errors
                // also reach it through the callback set below.
                presenter.submit(findViewById<FormView>(AppIds.ViewIds.formView)!!.validate())
            }
        })

        findViewById<FormView>(AppIds.ViewIds.formView)!!.setValidationErrorCallback(object: ValidationErrorCallback {
            override fun onValidationError(validationResult: ValidationResult?) {
                presenter.onValidationResult(validationResult)
            }
        })
    }

    override fun unsubscribe() {
        presenter.unsubscribe()
    }

    override fun renderView(viewModel: SubmitServiceViewModel) {
        // errorRes and errorMessage are checked separately, so one view model can show two toasts.
        viewModel.errorRes?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        viewModel.errorMessage?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        // shouldGatherValues is a nullable Boolean, and only an explicit true triggers gathering.
        if (viewModel.shouldGatherValues == true) {
            gatherValues()
        }

        findViewById<StateView>(AppIds.ViewIds.stateView)!!.renderLoading(viewModel.isLoading)
    }

    private fun gatherValues() {
        com.stanfy.enroscar.views.a_2.a(findViewById<FormView>(AppIds.ViewIds.formView)!!)
        // The values go through the same presenter.submit path as the submit button and are also
        // written to the debug log.
        val formResult = findViewById<FormView>(AppIds.ViewIds.formView)!!.values
        presenter.submit(formResult)
        Timber.d(formResult.toString())
    }
}
