package com.allatro.gapp.ui.reservation

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment
import com.allatro.stub.server.BackendServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The stay screens from the app's start, signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StayScreensTest {

    private val app = RuntimeEnvironment.getApplication() as GuestApplication
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun signIn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        app.tokenRepo.requestToken(server.issueCode()).toBlocking().first()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { main.get().findViewById<LinearLayout>(R.id.tabBar)!!.childCount.takeIf { it == 5 } }
    }

    @After
    fun signOut() {
        app.tokenRepo.clear()
    }

    @Test
    fun anInvitationCodeAddsTheReservationAfterTheLastNameTheServerAsksFor() { // J06
        // Shown in the reservation tab while the guest has no reservation.
        val accept = show(AcceptInvitationFragment())
        accept.view<EditText>(R.id.codeInput).setText("hopper5")
        assertEquals("HOPPER5", accept.view<EditText>(R.id.codeInput).text.toString())
        accept.view<View>(R.id.submitButton).performClick()
        waitFor { accept.view<View>(R.id.lastNameContainer).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, accept.view<View>(R.id.codeContainer).visibility)

        accept.view<EditText>(R.id.lastNameInput).setText("Hopper")
        accept.view<View>(R.id.submitButton).performClick()
        assertEquals(app.getString(R.string.invitation_accepted), waitFor { toast(R.string.invitation_accepted) })
        assertEquals(View.VISIBLE, accept.view<View>(R.id.codeContainer).visibility)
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

    private fun <T : Fragment> show(fragment: T): T {
        main.get().supportFragmentManager.beginTransaction().replace(R.id.tabContainer, fragment).commitNow()
        return fragment
    }

    private fun <V : View> Fragment.view(id: Int): V = requireView().findViewById(id)!!

    private fun toast(text: Int) = ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(text) }

    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast())
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startBackend() {
            server = BackendServer.start()
            com.allatro.mobilesdk.digitalkey.TestAndroidKeyStore.install()
            System.setProperty("allatro.base.url", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            server.close()
            System.clearProperty("allatro.base.url")
        }
    }
}
