package com.allatro.gapp.ui.reservation

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.reservation.home.ReservationFragment
import com.allatro.stub.server.BackendServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The stay screens from the app's start: the guest signed in against the backend stand-in, the main screen up. */
abstract class StayTest {

    protected val app = RuntimeEnvironment.getApplication() as GuestApplication
    protected lateinit var main: ActivityController<MainActivity>

    @Before
    fun signIn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        com.allatro.gapp.signIn(app, server)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(main.get()).nextStartedActivity // the system's screen asking for the location permission, once at the start
        waitFor { main.get().findViewById<LinearLayout>(R.id.tabBar)!!.childCount.takeIf { it == 5 } }
    }

    @After
    fun signOut() {
        app.tokenRepo.clear()
        // The next test starts from the seed data, at the address its app is given.
        server.close()
        server = BackendServer.start(URL(server.baseUrl()).port, BackendServer.DATA)
    }

    /** Shows [fragment] where the main screen shows its tabs' screens. */
    protected fun <T : Fragment> show(fragment: T): T {
        main.get().supportFragmentManager.beginTransaction().replace(R.id.tabContainer, fragment).commitNow()
        return fragment
    }

    /** Taps the tab bar's [index]th tab and returns the screen it shows. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Fragment> tab(index: Int): T {
        main.get().findViewById<LinearLayout>(R.id.tabBar)!!.getChildAt(index).performClick()
        return main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) as T
    }

    protected fun <V : View> Fragment.view(id: Int): V = requireView().findViewById(id)!!

    protected fun Fragment.text(id: Int): String = view<TextView>(id).text.toString()

    /** The bubble titled [title] of the reservation screen that the main screen shows now. */
    protected fun bubble(title: Int): View? {
        val f = main.get().supportFragmentManager.findFragmentById(R.id.tabContainer)
        val stay = f as? ReservationFragment ?: return null
        val bubbles = stay.view<RecyclerView>(R.id.eventsList)
        // All of them laid out, however many the screen has room for.
        bubbles.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        bubbles.layout(0, 0, 1000, 3000)
        return (0 until bubbles.childCount).map { bubbles.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.bubbleTitle)!!.text == app.getString(title) }
    }

    protected fun toast(text: Int) = ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(text) }

    protected fun <T> waitFor(seconds: Int = 20, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) // frames are drawn as time goes on
            finishDownloads()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast())
    }

    /** The device's download manager, which the test host lacks: each download the app asked for is fetched and announced. */
    private fun finishDownloads() {
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        for (id in 0 until manager.requestCount.toLong()) {
            val request = shadowOf(manager.getRequest(id) ?: continue)
            if (request.status == DownloadManager.STATUS_SUCCESSFUL) continue
            val file = File(request.destination.path!!)
            file.parentFile!!.mkdirs()
            URL(request.uri.toString()).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            request.status = DownloadManager.STATUS_SUCCESSFUL
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }

    companion object {
        lateinit var server: BackendServer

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
