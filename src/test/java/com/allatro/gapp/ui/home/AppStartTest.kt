package com.allatro.gapp.ui.home

import android.Manifest
import android.app.NotificationManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.ui.login.LoginActivity
import com.allatro.gapp.waitFor
import com.allatro.roomservice.RoomServiceHolder
import com.allatro.stub.server.BackendServer
import com.evernote.android.job.JobManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import java.net.HttpURLConnection
import java.net.URL

/** J01-J03: the app starts from its manifest, the guest signs in through the login page, the main screen's tabs. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication() as GuestApplication

    @Before
    fun installTimePermissions() { // granted by the system on install, as the manifest asks
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
    }

    @Test
    fun applicationStartsAndInjectsItsFields() { // J01
        assertNotNull(app.component)
        assertEquals(server.baseUrl(), app.environmentConfig.baseUrl)
        assertSame(app.roomService, RoomServiceHolder.getInstance().roomService)
        assertNotNull(app.tokenRepo)
        assertNotNull(app.sdkInitializer)
        assertNotNull(JobManager.instance())
        val channels = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(channels.getNotificationChannel("general"))
    }

    @Test
    fun signInThroughTheLoginPageReachesTheMainScreenWithTheCurrentReservation() { // J02
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val page = loginPage(login)
        assertTrue(page, page.startsWith(server.baseUrl() + "/oauth/authorize"))

        // The page redirects with its code; the web view hands the redirect to the app.
        redirect(login, follow(page))
        val main = waitFor { shadowOf(login.get()).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(login.get().isFinishing)

        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup()
        val guest = waitFor { home.get().findViewById<TextView>(R.id.guestNameTv)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals("Ada Lovelace", guest)
        assertNotNull(app.tokenRepo.getToken()) // nothing the start sent, signed out, took it away
    }

    @Test
    fun aRedirectWithMoreParametersAfterTheCodeStillSignsIn() { // J02
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        redirect(login, follow(loginPage(login)) + "&state=x")
        val main = waitFor { shadowOf(login.get()).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, main.component!!.className)
    }

    @Test
    fun aRefusedCodeShowsTheSignInError() { // J02
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        loginPage(login)
        redirect(login, "https://guest-app.example/oauth/callback?code=unknown")
        assertEquals(app.getString(R.string.sign_in_error_some), waitFor { ShadowToast.getTextOfLatestToast() })
        assertEquals(null, shadowOf(login.get()).nextStartedActivity)
    }

    @Test
    fun switchingTabsShowsEachTabsScreen() { // J03
        com.allatro.gapp.signIn(app, server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tabBar = main.get().findViewById<LinearLayout>(R.id.tabBar)!!
        waitFor { tabBar.childCount.takeIf { it == 5 } }
        val titles = (0 until tabBar.childCount).map { (tabBar.getChildAt(it) as Button).text.toString() }
        assertEquals(listOf("Stay", "Messages", "Services", "Details", "Hotel info"), titles)
        assertTrue(main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) is com.allatro.gapp.ui.reservation.home.ReservationFragment)

        tabBar.getChildAt(2).performClick()
        assertTrue(tabBar.getChildAt(2).isSelected)
        assertTrue(main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) is com.allatro.gapp.ui.services.list.ServicesFragment)

        tabBar.getChildAt(0).performClick()
        assertTrue(tabBar.getChildAt(0).isSelected)
        assertTrue(main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) is com.allatro.gapp.ui.reservation.home.ReservationFragment)
        // The location permission is asked once, at the start.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(main.get()).lastRequestedPermission?.requestedPermissions?.toList())
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).lastRequestedPermission)
        app.tokenRepo.clear()
    }

    @Test
    fun anActivationLinkOpensTheAppAndActivatesTheAccount() { // J02
        val path = "/accounts/activate/" + server.state().getAsJsonArray("accounts")[0].asJsonObject["activation_token"].asString
        val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://stable.api.service.example$path"))
            .addCategory(android.content.Intent.CATEGORY_BROWSABLE)
        assertEquals(LoginActivity::class.java.name, app.packageManager.queryIntentActivities(link, 0).single().activityInfo.name)

        // The same link on the account server here, which answers once the screen is up, as a network does.
        synchronized(server) { Robolectric.buildActivity(LoginActivity::class.java, link.setData(android.net.Uri.parse(server.baseUrl() + path))).setup() }
        assertEquals(app.getString(R.string.account_activation_success), waitFor { ShadowToast.getTextOfLatestToast() })
        assertTrue(synchronized(server) { server.state().getAsJsonArray("accounts")[0].asJsonObject.getAsJsonObject("attributes")["is_active"].asBoolean })

        ShadowToast.reset()
        Robolectric.buildActivity(LoginActivity::class.java, link).setup() // spent
        assertEquals(app.getString(R.string.account_activation_error_some), waitFor { ShadowToast.getTextOfLatestToast() })
    }

    /** The address the login screen opened in its web view. */
    private fun loginPage(login: ActivityController<LoginActivity>): String {
        val webView = login.get().findViewById<WebView>(R.id.webView)!!
        return waitFor { shadowOf(webView).lastLoadedUrl }
    }

    private fun redirect(login: ActivityController<LoginActivity>, url: String) {
        val webView = login.get().findViewById<WebView>(R.id.webView)!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url))
        assertEquals(View.GONE, webView.visibility)
    }

    /** Where the login page sends the browser. */
    private fun follow(page: String): String {
        val connection = URL(page).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location")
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
