package com.allatro.gapp.common.dining

import android.app.Notification
import android.os.Looper
import com.allatro.api.client.ApiClient
import com.allatro.gapp.Backend
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.repo.UserRepoImpl
import com.allatro.gapp.repo.cache.UserCacheImpl
import com.allatro.gapp.repo.realmCache
import com.allatro.gapp.repo.reservationsRepo
import com.allatro.roomservice.RoomService
import com.allatro.roomservice.RoomServiceHolder
import com.allatro.roomservice.analytics.AbstractLogger
import com.allatro.roomservice.data.Authority
import com.google.gson.Gson
import com.stanfy.enroscar.goro.GoroService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J31: the dining session follows the current reservation. */
@RunWith(RobolectricTestRunner::class)
class DiningDataObserverTest {
    private val backend = Backend().signIn()
    private val app = backend.context
    private val provider = DiningDataProvider()
    private val notification = Notification()

    @After
    fun stop() = backend.close()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    private fun restaurants() = app.contentResolver
        .query(Authority.Restaurant.getRestaurantsUri(), Authority.Restaurant.columns, null, null, null)!!.use { it.count }

    /** Runs the tasks sent to the service so far, as the system would; the dining task's in the foreground. */
    private fun runNextTask() {
        waitFor { shadowOf(app).peekNextStartedService() != null }
        var foreground = false
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val service = Robolectric.buildService(GoroService::class.java, intent).create().startCommand(0, 1).get()
            foreground = foreground || shadowOf(service).lastForegroundNotification === notification
        }
        assertTrue(foreground)
    }

    @Test
    fun sessionFollowsCurrentReservation() {
        // The room service as the app's module builds it on API 26+, over the app's data provider
        // (the room-service tests' logger stands in for the Google Analytics one).
        val interceptor = backend.tokenInjector
        val logger = Class.forName("com.allatro.roomservice.RoomServiceTestSupport\$Logger").getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance() as AbstractLogger
        Authority.setStore { "com.allatro.dining.menu.tuckhotel" }
        RoomServiceHolder.init(RoomService(RoomService.RoomServiceConfig.RoomServiceConfigBuilder()
            .setAnalytics(logger).setDataProvider(provider).setApplication(app).setBaseUrl(backend.env.baseUrl)
            .setBuildType(RoomService.RoomServiceConfig.BuildType.getByName("release")).setInterceptor(interceptor)
            .setRestClientBuilder(ApiClient.ApiClientBuilder(app).setBaseUrlAndName(backend.env.baseUrl, "menu")
                .setRequestInterceptor(interceptor))
            .setTaskLauncher(ForegroundDiningTaskExecutor(app, 7, notification)).build()))

        val repo = reservationsRepo(backend, realmCache())
        val userRepo = UserRepoImpl(backend.api, UserCacheImpl(backend.prefs, Gson()))
        DiningDataObserverImpl(provider, "device-1", repo, userRepo).start()
        backend.sdk(userRepo) // the guest signs in
        // The guest's checked-in stay becomes the current reservation, as when it is chosen in the app.
        val stay = repo.reservationsObservableRefresh.toBlocking().first().first { it.reservationData.id.endsWith("1") }
        repo.setCurrentReservation(CurrentReservation.PresentReservation(stay))
        waitFor { provider.getReservationDetails().reservationId != null && provider.getUserInfo().userId != null }

        assertEquals("1001", provider.getUserInfo().userId)
        assertEquals("5b1c2d3e000040008000000000000001", provider.getAffiliate().affiliateId)
        assertEquals(provider.getAffiliate().affiliateId, provider.getRegistrationInfo().affiliateId)
        assertEquals("device-1", provider.getRegistrationInfo().deviceId)
        assertEquals("2e500000-0000-4000-8000-000000000001", provider.getReservationDetails().reservationId)
        assertEquals("checked_in", provider.getReservationDetails().state)
        assertEquals("Ada Lovelace", provider.getReservationDetails().guestName)
        assertEquals(stay.locationData!!.attributes.name, provider.getRegistrationInfo().locationName)
        assertEquals(stay.locationData!!.attributes.floorNumber, provider.getRegistrationInfo().floorNumber)
        // The check-out day as the room service's ordering window reads it.
        RoomServiceHolder.getInstance().roomService.syncManager.load()
        assertEquals(stay.reservationData.attributes.checkoutDate.atZone(org.threeten.bp.ZoneId.systemDefault()).toLocalDate(),
            RoomServiceHolder.getInstance().roomService.syncManager.checkoutDate)
        // The hotel's sales-tax flag, which has the cart add the restaurant's tax.
        assertTrue(RoomServiceHolder.getInstance().roomService.syncManager.isSalesTaxEnabled)

        // The affiliate's menu is imported in the foreground service.
        runNextTask()
        waitFor { restaurants() == 1 }

        // No current reservation: the session data is emptied and the menu cleared.
        repo.setCurrentReservation(CurrentReservation.AbsentReservation)
        waitFor { provider.getReservationDetails().reservationId == null }
        assertNull(provider.getAffiliate().affiliateId)
        runNextTask()
        waitFor { restaurants() == 0 }
    }
}
