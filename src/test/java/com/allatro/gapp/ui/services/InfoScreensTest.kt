package com.allatro.gapp.ui.services

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.ui.compendium.CompendiumActivity
import com.allatro.gapp.ui.dining.DiningLoadingActivity
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.login.LoginActivity
import com.allatro.gapp.ui.settings.AppAboutActivity
import com.allatro.gapp.ui.settings.SupportActivity
import com.allatro.gapp.ui.settings.webview.StaticDocWebViewActivity
import com.allatro.gapp.ui.navigation.navigateFrom
import com.allatro.gapp.util.buildNavigationActionForStaticDocument
import com.allatro.gapp.ui.survey.SurveyActivity
import com.allatro.gapp.ui.survey.SurveyExtraData
import com.allatro.gapp.waitFor
import com.allatro.roomservice.data.link.OrderLinks
import com.allatro.roomservice.ui.StartupActivity
import com.allatro.roomservice.ui.cart.EditableCartActivity
import com.allatro.stub.server.BackendServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** J08, J23-J25, J31: hotel information, rate your stay, support, about and documents, log out, the dining entry. */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    private val app = RuntimeEnvironment.getApplication() as GuestApplication
    private val affiliateId = "5b1c2d3e-0000-4000-8000-000000000001"

    @Before
    fun signIn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        com.allatro.gapp.signIn(app, server)
    }

    @After
    fun signOut() = app.tokenRepo.clear()

    @Test
    fun theHotelInformationTabHoldsTheStaysHotel() { // J08
        val main = mainScreen()
        val tabBar = main.findViewById<android.widget.LinearLayout>(R.id.tabBar)!!
        waitFor { tabBar.childCount.takeIf { it == 5 } }
        tabBar.getChildAt(4).performClick()
        val tab = main.supportFragmentManager.findFragmentById(R.id.tabContainer) as com.allatro.gapp.ui.compendium.CompendiumFragment
        assertEquals(affiliateId, tab.requireArguments().getString("affiliate_id_key"))
    }

    @Test
    fun theHotelInformationShowsTheDownloadedPage() { // J08
        val page = downloadedPage().second
        assertTrue(page, page.startsWith("file:") && page.endsWith("/index.html"))
        assertTrue(File(URL(page).path).readText().contains("Hotel guide"))
    }

    @Test
    fun aPageMissingFromTheDownloadedOnesLoadsTheAppsCopy() { // J08
        val (webView, page) = downloadedPage()
        val file = File(URL(page).path).apply { delete() }
        // The web view asks its client for the page (its URL made canonical, on a thread of its own);
        // the remapping plugin sends it to the app's copy.
        val response = java.util.concurrent.FutureTask { shadowOf(webView).webViewClient.shouldInterceptRequest(webView, Uri.fromFile(file).toString()) }
            .also { Thread(it).start() }.get()
        assertTrue(response!!.data.reader().readText().contains("Hotel information"))
    }

    /** The hotel-information screen once it shows the downloaded pages: its web view and page. */
    private fun downloadedPage(): Pair<WebView, String> {
        (app.component.javaClass.getDeclaredField("downloadCacheProvider").apply { isAccessible = true }.get(app.component)
            as javax.inject.Provider<*>).get().let { (it as com.allatro.gapp.repo.cache.DownloadCache).clear() } // none done by an earlier test
        val screen = Robolectric.buildActivity(CompendiumActivity::class.java, args(Bundle().apply { putString("affiliate_id_key", affiliateId) })).setup().get()
        // The device's download manager: fetch the enqueued zip to its destination and report it done.
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        val id = waitFor { (0L..500L).firstOrNull { downloads.getRequest(it)?.let { r -> shadowOf(r).uri.toString().endsWith("compendium.zip") && shadowOf(r).status != DownloadManager.STATUS_SUCCESSFUL } == true } }
        val request = shadowOf(downloads.getRequest(id))
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(URL(request.uri.toString()).readBytes())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))

        val webView = findWebView(screen.findViewById<android.view.View>(android.R.id.content)!!)
        return webView to waitFor { shadowOf(webView).lastLoadedUrl }
    }

    @Test
    fun aFailedDownloadOfTheHotelInformationSaysItIsNotThere() { // J28
        (app.component.javaClass.getDeclaredField("downloadCacheProvider").apply { isAccessible = true }.get(app.component)
            as javax.inject.Provider<*>).get().let { (it as com.allatro.gapp.repo.cache.DownloadCache).clear() } // none begun by an earlier test
        val screen = Robolectric.buildActivity(CompendiumActivity::class.java, args(Bundle().apply { putString("affiliate_id_key", affiliateId) })).setup().get()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        val id = waitFor { (0L..500L).firstOrNull { downloads.getRequest(it)?.let { r -> shadowOf(r).uri.toString().endsWith("compendium.zip") && shadowOf(r).status != DownloadManager.STATUS_SUCCESSFUL } == true } }
        shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_FAILED // the device's download manager gave up
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))

        val state = screen.supportFragmentManager.fragments.single().requireView() as com.stanfy.enroscar.views.StateView
        assertEquals(app.getString(R.string.info_is_not_downloaded), waitFor { (state.getChildAt(state.childCount - 1) as? TextView)?.text?.toString() })
    }

    @Test
    fun supportOpensItsPagesAndAboutThisApp() { // J24
        val support = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        support.findViewById<Button>(R.id.privacy)!!.performClick()
        assertEquals(app.environmentConfig.privacyPolicyUrl, waitFor { shadowOf(support).nextStartedActivity }.data.toString())
        support.findViewById<Button>(R.id.aboutThisApp)!!.performClick()
        val about = waitFor { shadowOf(support).nextStartedActivity }
        assertEquals(AppAboutActivity::class.java.name, about.component!!.className)
        val screen = Robolectric.buildActivity(AppAboutActivity::class.java, about).setup().get()
        assertEquals(app.getString(R.string.about_version, "${app.environmentConfig.versionName()} (${app.environmentConfig.buildNumber()})"),
            waitFor { screen.findViewById<TextView>(R.id.appVersion)!!.text?.toString()?.takeIf { it.isNotEmpty() } })
        val installs = synchronized(server) { server.state().getAsJsonArray("app_installs").map { it.asJsonObject["id"].asString } }
        assertTrue(screen.findViewById<TextView>(R.id.appInstallId)!!.text.toString() in installs) // registered on the server
    }

    @Test
    fun theTermsFallBackToTheirDefaultPageAndAMissingPageShowsItsError() { // J24
        val main = mainScreen()
        main.findViewById<Button>(R.id.settingsButton)!!.performClick()
        main.findViewById<Button>(R.id.terms)!!.performClick()
        val terms = Robolectric.buildActivity(StaticDocWebViewActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }).setup().get()
        // No page in the device's language: its backup, the default page.
        assertEquals(app.environmentConfig.termsUrl, waitFor { shadowOf(terms.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl })

        navigateFrom(main, buildNavigationActionForStaticDocument(R.string.legal_notes, app.environmentConfig.legalNotesUrl + "-fr"))
        val missing = Robolectric.buildActivity(StaticDocWebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val state = missing.findViewById<com.stanfy.enroscar.views.StateView>(R.id.stateView)!!
        assertEquals(app.getString(R.string.settings_webview_error), waitFor { (state.getChildAt(state.childCount - 1) as? TextView)?.text?.toString() })
    }

    @Test
    fun logOutClearsTheTokenAndReturnsToSignIn() { // J25
        val main = mainScreen()
        main.findViewById<Button>(R.id.settingsButton)!!.performClick()
        main.findViewById<Button>(R.id.logout)!!.performClick()
        val next = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertNull(app.tokenRepo.getToken())
    }

    @Test
    fun theSurveyOpensWithTheAffiliatesHashAndASurveyWithoutOneIsRefused() { // J23
        val hash = server.state().getAsJsonArray("affiliates")[0].asJsonObject.getAsJsonObject("attributes")
                .getAsJsonObject("config")["surveymonkey_survey_hash"].asString
        val extra = SurveyExtraData("Ada Lovelace", "Tuck Hotel Austin", "today - today+2", "2e500000-0000-4000-8000-000000000001", affiliateId, "Tuck Hotel Austin")
        val survey = Robolectric.buildActivity(SurveyActivity::class.java, args(Bundle().apply {
            putString(SurveyActivity.ARG_SURVEY_HASH, hash)
            putParcelable(SurveyActivity.ARG_EXTRA_DATA, extra)
        })).setup().get()
        val page = shadowOf(findWebView(survey.findViewById(R.id.fragmentStub)!!)).lastLoadedUrl
        assertTrue(page, page.contains("/$hash?") && page.contains("guest_name=Ada%20Lovelace"))

        val refused = runCatching {
            Robolectric.buildActivity(SurveyActivity::class.java, args(Bundle().apply { putParcelable(SurveyActivity.ARG_EXTRA_DATA, extra) })).setup()
        }
        assertEquals("Survey hash must be passed in parameters", refused.exceptionOrNull()?.message)
    }

    @Test
    fun theDiningEntryOpensTheDiningLink() { // J31
        mainScreen()
        val link = "https://links.keypr.com/dining/restaurants"
        val entry = Robolectric.buildActivity(DiningLoadingActivity::class.java, args(Bundle().apply { putString(DiningLoadingActivity.ARG_DEEP_LINK, link) })).setup().get()
        val next = waitFor { shadowOf(entry).nextStartedActivity }
        assertEquals(StartupActivity::class.java.name, next.component!!.className)
        assertEquals(link, next.data.toString())
        assertTrue(entry.isFinishing)
    }

    @Test
    fun theDiningEntryOpensAnOrdersLinkInItsEditableCart() { // J37
        mainScreen()
        val link = OrderLinks.buildOrderUri("42")
        val entry = Robolectric.buildActivity(DiningLoadingActivity::class.java, args(Bundle().apply { putString(DiningLoadingActivity.ARG_DEEP_LINK, link.toString()) })).setup().get()
        val next = waitFor { shadowOf(entry).nextStartedActivity }
        assertEquals(EditableCartActivity::class.java.name, next.component!!.className)
        assertEquals(link, next.data)
    }

    /** The main screen once it has loaded the current stay and shows its tabs. */
    private fun mainScreen() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(it).nextStartedActivity } // the system's screen asking for the location permission, once at the start
        .also { main -> waitFor<Int> { main.findViewById<android.widget.LinearLayout>(R.id.tabBar)!!.childCount.takeIf { it == 5 } } }

    private fun args(bundle: Bundle) = Intent().putExtra("extra_bundle", bundle)

    private fun findWebView(view: android.view.View): WebView {
        if (view is WebView) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) runCatching { return findWebView(view.getChildAt(i)) }
        throw NoSuchElementException()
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
