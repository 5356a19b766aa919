/*
 * Shows an outside survey form for the guest's stay and reacts to its result through the
 * SMFeedbackFragmentListener callbacks. onCreate injects the three repositories, inflates the
 * layout and puts the fragment built from the intent's survey hash and custom variables into
 * fragmentStub. The success callback reads the current reservation once and updates the
 * repositories. The failure callback only logs.
 */
package com.allatro.gapp.ui.survey

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.common.di.modules.ActivityModule
import com.allatro.gapp.domain.BubbleContentType
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.repo.BubbleRepo
import com.allatro.gapp.repo.RateYourStayRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.ui.BaseMvpActivity
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragmentListener
import com.surveymonkey.surveymonkeyandroidsdk.c_2
import com.surveymonkey.surveymonkeyandroidsdk.e_2
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_feedback.*
import org.json.JSONObject
import rx.functions.Action1
import timber.log.Timber

/**
 * Hosts the survey fragment; only a successful response marks the current reservation's survey as
 * submitted, removes its rate-your-stay bubble and closes the screen.
 */
class SurveyActivity : AppCompatActivity(), SMFeedbackFragmentListener {
    /**
     * Set by the inject call in onCreate; using any of these three before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var rateYourStayRepo: RateYourStayRepo
    @Inject lateinit var reservationRepo: ReservationsRepo
    @Inject lateinit var bubbleRepo: BubbleRepo

    // intent keys
    companion object {
        const val ARG_SURVEY_HASH = "survey_hash"
        const val ARG_EXTRA_DATA = "extra_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (applicationContext as GuestApplication)
                .component
                .activityComponent(ActivityModule(this))
                .inject(this)

        setContentView(R.layout.activity_feedback)

        // toolbar is looked up in the layout inflated just above, so this call must follow
        // setContentView.
        setSupportActionBar(toolbar)

        // launch actual survey form.
        val surveyHash: String = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)?.getString(ARG_SURVEY_HASH) ?: throw IllegalStateException("Survey hash must be passed in parameters")
        // Both values come from the same nested bundle under BaseMvpActivity.extraBundleKey; a
        // missing bundle or key throws here and the survey is never shown.
        val extraData: SurveyExtraData = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)?.getParcelable(ARG_EXTRA_DATA) ?: throw IllegalStateException("Survey extra data must be passed in parameters")
        // The hash and the custom variables are handed to e_2.a, and its result is the fragment
        // added below under tag c_2.a.
        val sdkWebLogin = e_2.a(surveyHash, extraData.customVariables)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentStub, sdkWebLogin, c_2.a)
                .commit()
    }

    override fun onFetchRespondentSuccess(respondent: JSONObject?) {
        Timber.d("Rate your stay survey successfully submitted")
        // first() takes only the reservation available now and then ends the subscription, so a
        // later change does not run this block again.
        reservationRepo.currentReservation
                .first().subscribe(object: Action1<Any> {
                    override fun call(p1: Any?) {
                        // A null value or any state other than PresentReservation falls through,
                        // leaving the screen open and nothing marked.
                        val reservation: CurrentReservation? = p1 as CurrentReservation?

                        if (reservation is CurrentReservation.PresentReservation) {
                            val reservationId = reservation.currentReservation.reservation.id
                            rateYourStayRepo.setRateForReservationSubmitted(reservationId)
                            bubbleRepo.removeBubbleOfType(BubbleContentType.RATE)
                            finish()
                        }
                    }
                })
    }

    /**
     * The error details are not logged, and the screen stays open with the reservation unmarked.
     */
    override fun onFetchRespondentFailure(error: SMError?) {
        Timber.e("Rate your stay survey submission failed")
    }
}
