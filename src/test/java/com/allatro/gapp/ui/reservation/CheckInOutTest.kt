package com.allatro.gapp.ui.reservation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.folio.FolioActivity
import com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment
import com.allatro.gapp.ui.reservation.home.ReservationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckInOutTest : StayTest() {

    @Test
    fun anInvitationCodeAddsTheReservationAfterTheLastNameTheServerAsksFor() { // J06
        // Shown in the reservation tab while the guest has no reservation.
        val accept = show(AcceptInvitationFragment())
        accept.view<EditText>(R.id.codeInput).setText("hopper5")
        assertEquals("HOPPER5", accept.text(R.id.codeInput))
        accept.view<View>(R.id.submitButton).performClick()
        waitFor { accept.view<View>(R.id.lastNameContainer).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, accept.view<View>(R.id.codeContainer).visibility)

        accept.view<EditText>(R.id.lastNameInput).setText("Hopper")
        accept.view<View>(R.id.submitButton).performClick()
        assertEquals(app.getString(R.string.invitation_accepted), waitFor { toast(R.string.invitation_accepted) })
        assertTrue(server.state().toString().contains("\"2e500000-0000-4000-8000-000000000005\""))
    }

    @Test
    fun anUnknownCodeIsNotFoundAndAShortOneIsRefused() { // J06
        val accept = show(AcceptInvitationFragment())
        accept.view<EditText>(R.id.codeInput).setText("NOSUCH1")
        accept.view<View>(R.id.submitButton).performClick()
        assertEquals(app.getString(R.string.invitation_not_found), waitFor { toast(R.string.invitation_not_found) })

        accept.view<EditText>(R.id.codeInput).setText("ABC")
        accept.view<View>(R.id.submitButton).performClick()
        assertEquals(app.getString(R.string.enter_valid_code), waitFor { toast(R.string.enter_valid_code) })
    }
}
