package com.allatro.gapp.ui.reservation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.folio.FolioActivity
import com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment
import com.allatro.gapp.ui.reservation.home.ReservationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    @Test
    fun anAddedReservationIsCheckedInFromItsBubbleAndPolledToTheEnd() { // J14
        val accept = show(AcceptInvitationFragment())
        accept.view<EditText>(R.id.codeInput).setText("TURING6")
        accept.view<View>(R.id.submitButton).performClick()
        waitFor { toast(R.string.invitation_accepted) }
        // The added reservation becomes the current one, and the main screen shows it.
        waitFor { (main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) as? ReservationFragment)
            ?.takeIf { it.text(R.id.room) == app.getString(R.string.room_templ, "301") } }
        waitFor { bubble(R.string.tap_to_check_in) }.performClick()
        // Checked in once the task ends: the room's key shows.
        val stay = waitFor(60) { (main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) as ReservationFragment)
            .takeIf { it.view<View>(R.id.digitalKeyBtn).visibility == View.VISIBLE } }
        assertEquals(app.getString(R.string.room_templ, "301"), stay.text(R.id.room))
        assertTrue(server.state().toString().contains("\"mobile\""))
        // The screen, not started again, follows the new key's activation.
        waitFor { stay.text(R.id.keyBubbleText).takeIf { it.isNotEmpty() } }
    }

    @Test
    fun theCheckOutBubbleOpensTheFolioWhoseChargesAreAcceptedAndEmailed() { // J15, J16
        val checkOut = waitFor { bubble(R.string.tap_to_check_out) }
        assertFalse(checkOut.isActivated) // a prompt, not drawn as an error
        checkOut.performClick()
        val intent = shadowOf(main.get()).nextStartedActivity
        assertTrue(intent.getBundleExtra(BaseMvpActivity.extraBundleKey)!!.getBoolean(FolioActivity.KEY_SHOW_ACCEPT_BUTTON))

        // The stand-in answers once the screen is up, as a network does.
        val folio = synchronized(server) { Robolectric.buildActivity(FolioActivity::class.java, intent).setup() }
        val total = waitFor { folio.get().findViewById<TextView>(R.id.totalChargesTv)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals("$217.35", total)
        val accept = folio.get().findViewById<View>(R.id.acceptChargesBtn)!!
        assertEquals(View.VISIBLE, accept.visibility)
        accept.performClick()

        val email = waitFor { folio.get().findViewById<EditText>(R.id.folioEmailField)?.takeIf { it.text.isNotEmpty() } }
        assertEquals("ada.lovelace@mail.example", email.text.toString())
        email.setText("not an address")
        folio.get().findViewById<View>(R.id.completeCheckoutBtn)!!.performClick()
        assertEquals(app.getString(R.string.invalid_email_format), waitFor { email.error }.toString())

        email.setText("ada@mail.example")
        folio.get().findViewById<View>(R.id.completeCheckoutBtn)!!.performClick()
        waitFor { synchronized(server) { server.state().toString() }.takeIf { it.contains("\"email_folio\"") && it.contains("ada@mail.example") } }
        // Checked out: the folio screen is left, and the stay shows no key and no check-out to do.
        waitFor { folio.get().isFinishing.takeIf { it } }
        val stay = main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) as ReservationFragment
        waitFor { stay.takeIf { it.view<View>(R.id.digitalKeyBtn).visibility == View.GONE
            && bubble(R.string.tap_to_check_out) == null && bubble(R.string.wait_checking_out) == null } }
    }
}
