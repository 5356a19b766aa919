package com.allatro.gapp.ui.services

import android.Manifest
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.gapp.common.di.modules.ApplicationModule
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsActivity
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.navigateFrom
import com.allatro.gapp.ui.services.submit.SubmitServiceActivity
import com.allatro.gapp.util.DeepLinkHandlerImpl
import com.allatro.gapp.waitFor
import com.allatro.stub.server.BackendServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J17-J19, J22: the services tab and its search, a service request form sent, a service link opened, a request's details. */
@RunWith(RobolectricTestRunner::class)
class ServiceScreensTest {

    private val app = RuntimeEnvironment.getApplication() as GuestApplication

    @Before
    fun signIn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        com.allatro.gapp.signIn(app, server)
    }

    @After
    fun signOut() = app.tokenRepo.clear()

    @Test
    fun theServicesTabListsTheStaysServicesAndSearchesThem() { // J17
        val main = mainScreenWithTheStay()
        val tabBar = main.findViewById<LinearLayout>(R.id.tabBar)!!
        waitFor { tabBar.childCount.takeIf { it == 5 } }
        tabBar.getChildAt(2).performClick()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(listOf("Extra towels", "Something is broken"), waitFor { labels(list).takeIf { it.size == 2 } })

        val search = main.findViewById<SearchView>(R.id.searchView)!!
        search.setQuery("some", false)
        assertEquals(listOf("Something is broken"), waitFor { labels(list).takeIf { it.size == 1 } })

        search.setQuery("spa", false)
        val state = main.findViewById<com.stanfy.enroscar.views.StateView>(R.id.stateView)!!
        assertEquals(app.getString(R.string.services_not_found), waitFor { (state.getChildAt(state.childCount - 1) as? TextView)?.text?.toString() })
    }

    @Test
    fun aSubmittedFormArrivesWithItsFieldsAndAMissingRequiredFieldIsRefused() { // J18
        val submit = openService("maintenance")
        submit.findViewById<Button>(R.id.buttonSubmit)!!.performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() }.contains("What is wrong?"))
        assertTrue(tickets().none { it["type"].asString == "maintenance" })

        submit.findViewById<com.allatro.commons.forms.FormView>(R.id.formView)!!.findEditText().setText("The lamp flickers")
        submit.findViewById<Button>(R.id.buttonSubmit)!!.performClick()
        val ticket = waitFor { tickets().firstOrNull { it["type"].asString == "maintenance" } }
        assertEquals("The lamp flickers", ticket.getAsJsonObject("body")["issue"].asString)
        assertEquals("2e500000000040008000000000000001", ticket["reservation_id"].asString)
        waitFor { submit.isFinishing.takeIf { it } }
    }

    @Test
    fun aServiceLinkOpensTheServicesForm() { // J19
        val handler = DeepLinkHandlerImpl()
        assertFalse(handler.isValidDeepLink("https://example.com/service_request/towels"))
        val main = mainScreenWithTheStay()
        val action = handler.getNavigationAction("5b1c2d3e-0000-4000-8000-000000000001", "https://links.keypr.com/service_request/towels")
        assertEquals(ServiceLoadingActivity::class.java, (action as ActivityNavigation).activityClass)
        navigateFrom(main, action)
        val loading = Robolectric.buildActivity(ServiceLoadingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val form = waitFor { shadowOf(loading).nextStartedActivity }
        assertEquals(SubmitServiceActivity::class.java.name, form.component!!.className)
        assertTrue(loading.isFinishing)
        val opened = Robolectric.buildActivity(SubmitServiceActivity::class.java, form).setup().get()
        assertEquals("Extra towels", opened.supportActionBar!!.title)
    }

    @Test
    fun requestDetailsShowTheCommentsAndTakeANewOne() { // J22
        mainScreenWithTheStay()
        val details = openDetails(createTicket(), comments = true)
        waitFor { details.supportActionBar!!.title?.takeIf { it == "Something is broken" } }
        waitFor { details.findViewById<EditText>(R.id.commentInput) }.setText("Please come after 6pm")
        details.findViewById<Button>(R.id.sendComment)!!.performClick()
        val list = details.findViewById<LinearLayout>(R.id.comments)!!
        assertEquals("Ada Lovelace: Please come after 6pm", waitFor { (list.getChildAt(0) as? TextView)?.text?.toString() })
    }

    @Test
    fun aCanceledRequestIsClosedAndCancelingItAgainIsRefused() { // J22
        mainScreenWithTheStay()
        val ticketId = createTicket()
        val edit = openDetails(ticketId, comments = false)
        waitFor { edit.findViewById<Button>(R.id.buttonCancelRequest) }.performClick()
        waitFor { edit.isFinishing.takeIf { it } }
        assertEquals("canceled", tickets().first { it["_id"].asString == ticketId }["status"].asString)

        waitFor { openDetails(ticketId, comments = false).findViewById<Button>(R.id.buttonCancelRequest) }.performClick()
        assertEquals(app.getString(R.string.no_internet_message), waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it != app.getString(R.string.service_request_canceled) } })
    }

    /** A maintenance request of the current stay, sent as the submit screen sends it; its id. */
    private fun createTicket(): String {
        val connection = java.net.URL(server.baseUrl() + "/ticket/service_request").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer:" + app.tokenRepo.getToken()!!.accessToken)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(("{\"type\": \"maintenance\", \"reservation_id\": \"2e500000000040008000000000000001\", " +
                "\"affiliate_id\": \"5b1c2d3e000040008000000000000001\", \"body\": {\"issue\": \"The lamp flickers\"}}").toByteArray()) }
        return com.google.gson.JsonParser().parse(connection.inputStream.reader().readText()).asJsonObject["_id"].asString
    }

    /** The details screen of the ticket, opened from its service-request message as the messages screen does. */
    private fun openDetails(ticketId: String, comments: Boolean): ServiceRequestDetailsActivity {
        val json = synchronized(server.state()) {
            server.state().getAsJsonArray("messages").map { it.asJsonObject }
                    .first { it.getAsJsonObject("notification_payload")?.get("service_ticket_id")?.asString == ticketId }
        }
        val message = ApplicationModule(app).provideGson().fromJson(json, UserMessage::class.java)
        val intent = Intent(app, ServiceRequestDetailsActivity::class.java).putExtra("extra_bundle", android.os.Bundle().apply {
            putParcelable(ServiceRequestDetailsActivity.KEY_SERVICE_REQUEST_MESSAGE, message)
            putBoolean(ServiceRequestDetailsActivity.KEY_COMMENTS_SCREEN, comments)
        })
        return Robolectric.buildActivity(ServiceRequestDetailsActivity::class.java, intent).setup().get()
    }

    /** The main screen once it shows the current stay, which the service screens look up. */
    private fun mainScreenWithTheStay(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).nextStartedActivity // the system's screen asking for the location permission, once at the start
        waitFor { main.findViewById<TextView>(R.id.guestNameTv)?.text?.takeIf { it.isNotEmpty() } }
        return main
    }

    private fun openService(name: String): SubmitServiceActivity {
        mainScreenWithTheStay()
        val intent = Intent(app, ServiceLoadingActivity::class.java)
                .putExtra("extra_bundle", android.os.Bundle().apply { putString(ServiceLoadingActivity.ARG_SERVICE_NAME, name) })
        val loading = Robolectric.buildActivity(ServiceLoadingActivity::class.java, intent).setup().get()
        return Robolectric.buildActivity(SubmitServiceActivity::class.java, waitFor { shadowOf(loading).nextStartedActivity }).setup().get()
    }

    private fun android.view.ViewGroup.findEditText(): EditText {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is EditText) return child
            if (child is android.view.ViewGroup) runCatching { return child.findEditText() }
        }
        throw NoSuchElementException()
    }

    private fun tickets(): List<JsonObject> = synchronized(server.state()) {
        server.state().getAsJsonArray("tickets")?.map { it.asJsonObject } ?: emptyList()
    }

    private fun labels(list: RecyclerView): List<String> {
        val exactly = android.view.View.MeasureSpec.EXACTLY
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, exactly), android.view.View.MeasureSpec.makeMeasureSpec(2000, exactly))
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.description)!!.text.toString() }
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
