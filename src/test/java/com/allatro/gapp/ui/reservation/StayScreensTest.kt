package com.allatro.gapp.ui.reservation

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.compendium.CompendiumActivity
import com.allatro.gapp.ui.compendium.EventsActivity
import com.allatro.gapp.ui.folio.FolioActivity
import com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment
import com.allatro.gapp.ui.reservation.details.ReservationDetailsFragment
import com.allatro.gapp.ui.reservation.home.ReservationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StayScreensTest : StayTest() {

    @Test
    fun theCurrentStayShowsTheGuestRoomAndDates() { // J04
        val stay = main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) as ReservationFragment
        assertEquals("Ada Lovelace", waitFor { stay.text(R.id.guestNameTv).takeIf { it.isNotBlank() } })
        assertEquals(app.getString(R.string.room_templ, "101"), stay.text(R.id.room))
        assertEquals(app.resources.getQuantityString(R.plurals.nights, 3, 3), stay.text(R.id.nights))
        assertTrue(stay.text(R.id.arriveDepartTv).isNotBlank())
        // Checked in: the key button shows.
        assertEquals(View.VISIBLE, stay.view<View>(R.id.digitalKeyBtn).visibility)
        // The hotel's brand pack shows its logo (its colour, not the default pack's).
        waitFor { (stay.view<ImageView>(R.id.affiliateLogo).drawable as? BitmapDrawable)?.bitmap?.takeIf { it.getPixel(0, 0) == 0xFF1E4D5C.toInt() } }
    }

    @Test
    fun theDetailsShowTheHotelsWeatherAndOpenTheFolio() { // J07
        val details = tab<ReservationDetailsFragment>(3)
        assertEquals("88°", waitFor { details.text(R.id.tempCurrentTemp).takeIf { it != app.getString(R.string.temp_stub) && it.isNotEmpty() } })
        assertEquals("Partly Cloudy", details.text(R.id.tempForecastCondition))
        assertEquals("Tuck Hotel Austin", waitFor { details.text(R.id.name).takeIf { it.isNotEmpty() } })
        assertEquals(app.getString(R.string.reservations_check_in), details.text(R.id.status))

        val folio = waitFor { details.view<View>(R.id.buttonFolio).takeIf { it.visibility == View.VISIBLE } }
        folio.performClick()
        assertEquals(FolioActivity::class.java.name, waitFor { shadowOf(main.get()).nextStartedActivity }.component!!.className)
    }

    @Test
    fun theDetailsButtonsCallGuideToAndShowTheHotel() { // J07
        val details = tab<ReservationDetailsFragment>(3)
        waitFor { details.text(R.id.name).takeIf { it.isNotEmpty() } } // the hotel shown, its buttons work
        fun opened(button: Int): Intent {
            waitFor { details.view<View>(button).takeIf { it.visibility == View.VISIBLE } }.performClick()
            return waitFor { shadowOf(main.get()).nextStartedActivity }
        }
        assertEquals(Intent.ACTION_DIAL to "tel:+1 512 555 0000", opened(R.id.callNav).let { it.action to it.dataString })
        assertEquals("http://maps.google.com/maps?daddr=30.264,-97.744&dirflg=d&ttype=now", opened(R.id.directionsNav).dataString)
        assertEquals("http://maps.google.com/maps?daddr=30.264,-97.744&dirflg=r&ttype=now", opened(R.id.transitNav).dataString)
        assertEquals(Intent.ACTION_VIEW to "https://tuck-hotel.example", opened(R.id.siteNav).let { it.action to it.dataString })
        for ((button, screen) in listOf(R.id.infoNav to CompendiumActivity::class.java, R.id.eventsNav to EventsActivity::class.java)) {
            val pages = opened(button)
            assertEquals(screen.name, pages.component!!.className)
            assertEquals("5b1c2d3e-0000-4000-8000-000000000001", pages.getBundleExtra(BaseMvpActivity.extraBundleKey)!!.getString("affiliate_id_key"))
        }
    }
}
