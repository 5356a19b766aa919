package com.allatro.gapp.common.fcm

import android.app.NotificationManager
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.domain.PushMessage
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.domain.event.NoArgsEvent
import com.allatro.gapp.repo.command.PushProcessorCommandImpl
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.login.LoginActivity
import com.allatro.gapp.ui.reservation.home.ReservationFragment
import com.allatro.gapp.waitFor
import com.allatro.stub.server.BackendServer
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.google.firebase.messaging.RemoteMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.subjects.Subject

/** J26: push messages reach the registered messaging service as the system delivers them, and the processor acts on each. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app = RuntimeEnvironment.getApplication() as GuestApplication

    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(FirebaseMessagingServiceImpl::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("guest@push").setData(mapOf(*data)).build())

    @Test
    fun eachPushTypeDoesWhatTheProcessorSays() {
        val registered = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(FirebaseMessagingServiceImpl::class.java.name, registered.single().serviceInfo.name)
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN) // on install
        com.allatro.gapp.signIn(app, server)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // New content: a notification opening the start screen with the message.
        push("content_type" to "message", "action" to "content", "alert" to "Your room is ready", "content_id" to "m1")
        val notification = notifications.allNotifications.single()
        assertEquals("Your room is ready", shadowOf(notification).contentText)
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertTrue(opens.getBundleExtra(PushProcessorCommandImpl.EXTRA_BUNDLE)!!.containsKey("push_message_content"))

        // A key changed: the reservation is fetched again, its keys brought in line, and the screens told.
        val events = mutableListOf<IntercomEvent>()
        @Suppress("UNCHECKED_CAST")
        val bus = (app.component.javaClass.getDeclaredField("eventSubjectProvider").apply { isAccessible = true }
            .get(app.component) as javax.inject.Provider<Subject<IntercomEvent, IntercomEvent>>).get()
        bus.subscribe { events += it }
        push("content_type" to "key", "action" to "revoked", "reservation_id" to "2e500000-0000-4000-8000-000000000001", "content_id" to "k1")
        waitFor { events.takeIf { NoArgsEvent.RESERVATION_STATE_CHANGED in it } }

        // A message the app does not know is reported, not shown.
        push("content_type" to "message", "action" to "deleted")
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun ofTwoContentPushesEachNotificationOpensItsOwnMessage() { // J26
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN) // on install
        com.allatro.gapp.signIn(app, server)
        push("content_type" to "message", "action" to "content", "alert" to "Your room is ready", "content_id" to "m1")
        push("content_type" to "message", "action" to "content", "alert" to "Your folio is ready", "content_id" to "m2")
        val opens = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.associate { notification ->
            shadowOf(notification).contentText.toString() to shadowOf(notification.contentIntent).savedIntent
                .getBundleExtra(PushProcessorCommandImpl.EXTRA_BUNDLE)!!.getParcelable<PushMessage>("push_message_content")!!.contentId }
        assertEquals(mapOf("Your room is ready" to "m1", "Your folio is ready" to "m2"), opens)
    }

    @Test
    fun aTappedPushForAnotherStayShowsThatStay() { // J26, J03
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN) // on install
        com.allatro.gapp.signIn(app, server)
        val stays = Robolectric.buildActivity(MainActivity::class.java).setup().get() // the guest's current stay shown
        shadowOf(stays).nextStartedActivity // the system's screen asking for the location permission, once at the start
        waitFor { stays.findViewById<LinearLayout>(R.id.tabBar)!!.childCount.takeIf { it == 5 } }
        push("content_type" to "message", "action" to "content", "alert" to "Your folio is ready", "content_id" to "m2",
            "reservation_id" to "2e500000-0000-4000-8000-000000000004")
        val tapped = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent
        val login = Robolectric.buildActivity(LoginActivity::class.java, tapped).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, waitFor { shadowOf(login).nextStartedActivity }).setup().get()
        waitFor { main.findViewById<LinearLayout>(R.id.tabBar)!!.getChildAt(0) }.performClick() // the stay tab
        waitFor { (main.supportFragmentManager.findFragmentById(R.id.tabContainer) as? ReservationFragment)?.view?.findViewById<TextView>(R.id.room)?.text?.takeIf { "201" in it } }
    }

    @Test
    fun aRefreshedTokenUpdatesTheAppInstall() { // J27
        val registered = app.packageManager.queryIntentServices(Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH).setPackage(app.packageName), 0)
        assertEquals(FirebaseInstanceIDServiceImpl::class.java.name, registered.single().serviceInfo.name)
        // Robolectric starts a new Application for every test, while Firebase keeps its default app, and firebase-iid
        // its token store, in statics bound to the first one: Firebase starts again on this test's app, as in a new process.
        FirebaseApp.getInstance().delete()
        FirebaseInstanceId::class.java.declaredFields.single { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type.name.startsWith("com.google.firebase.iid.") }
            .apply { isAccessible = true }.set(null, null)
        app.initFirebase() // the app's start, with the Firebase settings it ships
        fun refresh(token: String) { // Google's server gave firebase-iid a new token, kept where it keeps them; the system starts the service
            val version = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toString()
            app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
                .putString("|T|1234567890|*", """{"token":"$token","appVersion":"$version","timestamp":${System.currentTimeMillis()}}""").commit()
            Robolectric.buildService(FirebaseInstanceIDServiceImpl::class.java, Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH))
                .create().startCommand(0, 1)
        }
        refresh("token-before-sign-in") // no guest: nothing is kept or sent
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, graph<com.allatro.gapp.repo.FcmTokenRepo>("fcmTokenRepoProvider").getToken())

        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN) // on install
        com.allatro.gapp.signIn(app, server)
        refresh("refreshed-token")
        waitFor { synchronized(server) { server.state().getAsJsonArray("app_installs").map { it.asJsonObject.getAsJsonObject("attributes") } }
            .singleOrNull { it["message_platform_id"]?.asString == "refreshed-token" } }
        assertEquals("refreshed-token", graph<com.allatro.gapp.repo.FcmTokenRepo>("fcmTokenRepoProvider").getToken())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> graph(provider: String) =
        (app.component.javaClass.getDeclaredField(provider).apply { isAccessible = true }.get(app.component) as javax.inject.Provider<T>).get()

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
