package com.allatro.gapp.ui.reservation

import android.webkit.WebView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.survey.SurveyActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.surveymonkey.surveymonkeyandroidsdk.c_2
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class RateYourStayTest : StayTest() {

    @Test
    fun theStayIsRatedFromItsBubbleOnTheLastEvening() { // J23: the rate-your-stay banner
        waitFor { bubble(R.string.rate_your_stay) }.performClick()
        val survey = waitFor { shadowOf(main.get()).nextStartedActivity }
        assertEquals(SurveyActivity::class.java.name, survey.component!!.className)
        val hash = server.state().getAsJsonArray("affiliates")[0].asJsonObject.getAsJsonObject("attributes")
            .getAsJsonObject("config")["surveymonkey_survey_hash"].asString
        assertEquals(hash, survey.getBundleExtra(BaseMvpActivity.extraBundleKey)!!.getString(SurveyActivity.ARG_SURVEY_HASH))

        // The guest reaches the survey's end page: the rating is sent, the survey closes and the bubble is gone.
        val screen = Robolectric.buildActivity(SurveyActivity::class.java, survey).setup().get()
        val page = screen.supportFragmentManager.findFragmentByTag(c_2.a)!!.requireView() as WebView
        shadowOf(page).webViewClient.onPageFinished(page, "https://www.surveymonkey.com/r/survey-thanks/")
        waitFor { screen.isFinishing.takeIf { it } }
        waitFor { true.takeIf { bubble(R.string.rate_your_stay) == null } }
    }

    companion object {
        /** The checked-in stay ends within the hour, before the app starts. */
        @BeforeClass @JvmStatic
        fun checkOutSoon() {
            val stay = server.state().getAsJsonArray("reservations").map { it.asJsonObject }
                .first { it["id"].asString == "2e500000-0000-4000-8000-000000000001" }
            stay.getAsJsonObject("attributes").addProperty("checkout_date", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString())
        }
    }
}
