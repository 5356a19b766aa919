package com.allatro.gapp.repo

import android.os.Looper
import com.allatro.api.v1.ReservationState
import com.allatro.gapp.Backend
import com.allatro.gapp.common.api.FolioDownloaderImpl
import com.allatro.gapp.common.db.RealmProviderImpl
import com.allatro.gapp.common.keys.activation.ActivationState
import com.allatro.gapp.common.keys.activation.KeyActivationManger
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.NetworkException
import com.allatro.gapp.domain.NotFoundException
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.domain.event.NoArgsEvent
import com.allatro.gapp.repo.cache.ReservationRealmCacheImpl
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx
import com.google.gson.Gson
import io.realm.RealmConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject
import java.util.UUID

/** J04/J05/J06: the guest's reservations from the guest API through the Realm cache. */
@RunWith(RobolectricTestRunner::class)
class ReservationsRepoTest {
    private val backend = Backend().signIn()
    private val activated = mutableListOf<String>()
    private val events = mutableListOf<IntercomEvent>()
    private val realm = RealmProviderImpl(RealmConfiguration.Builder().name(UUID.randomUUID().toString()).build())

    private fun cache() = ReservationRealmCacheImpl(realm, Gson())

    private fun repo(cache: ReservationRealmCacheImpl) = reservationsRepo(backend, cache,
        PublishSubject.create<IntercomEvent>().also { bus -> bus.subscribe { events += it } }) { activated += it }

    @After
    fun stop() = backend.close()

    private fun ids(list: List<ReservationWithFullInfo>) = list.map { it.reservationData.id.takeLast(1) }

    @Test
    fun currentReservationIsChosenFetchedAndCachedInOrder() {
        val repo = repo(cache())
        val current = mutableListOf<ReservationWithFullInfo?>()
        repo.currentReservationObservable.subscribe { current += it }
        shadowOf(Looper.getMainLooper()).idle()

        // Nothing cached: the list is fetched, the checked-in stay becomes current, its key is activated.
        assertEquals(listOf("1"), current.map { it!!.reservationData.id.takeLast(1) })
        assertEquals(listOf("2e500000-0000-4000-8000-000000000001"), activated)
        assertEquals("101", current[0]!!.locationData!!.attributes.name.takeLast(3))

        // The next start reads the cache: active stays newest first, the current one still selected.
        val nextStart = cache()
        assertEquals(listOf("3", "2", "1"), ids(nextStart.activeReservations.toBlocking().first()))
        val selected = mutableListOf<CurrentReservation>()
        nextStart.currentReservation.subscribe { selected += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", (selected.last() as CurrentReservation.PresentReservation).currentReservation.reservationData.id.takeLast(1))

        assertEquals(listOf("4"), ids(repo.reservationsObservableRefreshArchived.toBlocking().first()))
        assertEquals(listOf("4"), ids(nextStart.archivedReservations.toBlocking().first()))
    }

    @Test
    fun currentReservationStateChangeIsAnnounced() {
        val repo = repo(cache())
        repo.setCurrentReservation(CurrentReservation.PresentReservation(
            repo.reservationsObservableRefresh.toBlocking().first().first { it.reservationData.id.endsWith("2") }))
        assertTrue(events.isEmpty())
        synchronized(backend.server) {
            backend.server.state().getAsJsonArray("reservations")[1].asJsonObject
                .getAsJsonObject("attributes").addProperty("state", "checked_in")
        }
        val updated = mutableListOf<ReservationWithFullInfo>()
        repo.updatedCurrentReservation.subscribe { updated += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ReservationState.CHECKED_IN, updated.single().reservationData.attributes.state)
        assertEquals(listOf<IntercomEvent>(NoArgsEvent.RESERVATION_STATE_CHANGED), events)
    }

    @Test
    fun invitationCodeAddsReservationOrTellsWhatIsMissing() {
        val repo = repo(cache())
        fun error(code: String, lastName: String?) =
            runCatching { repo.acceptInvitation(code, lastName).toBlocking().first() }.exceptionOrNull()
        assertTrue(error("NOSUCHCODE", null) is NotFoundException)
        assertTrue(error("HOPPER5", null) is NetworkException)
        assertTrue(error("HOPPER5", "Lovelace") is NotFoundException)
        assertEquals("5", repo.acceptInvitation("HOPPER5", "Hopper").toBlocking().first().reservationData.id.takeLast(1))
        assertEquals(listOf("5", "3", "2", "1"), ids(repo.reservationsObservableRefresh.toBlocking().first()).sortedDescending())
    }
}

/** The reservations repository as the app builds it, with the key activation reported to [activate]. */
fun reservationsRepo(backend: Backend, cache: ReservationRealmCacheImpl, bus: Subject<IntercomEvent, IntercomEvent> = PublishSubject.create(),
                     activate: (String) -> Unit = {}) = ReservationsRepoImpl(
    backend.api, bus, cache, backend.env, FolioDownloaderImpl(Gson(), backend.okHttp),
    object : KeyActivationManger {
        override fun activate(reservationId: String) = activate(reservationId)
        override fun activateManually(reservationId: String) = Unit
        override fun observeActivationState(reservationId: String) = io.reactivex.Observable.never<ActivationState>()
    },
    object : AllatroMobileSdkInitializer {
        override fun initialize() = Observable.never<AllatroMobileSdkWithRx>()
        override fun rxSdk() = initialize()
        override fun observeMobileSdk() = initialize()
        override fun destroy() = Observable.just(Unit)
    },
    Schedulers.immediate())

fun realmCache() = ReservationRealmCacheImpl(RealmProviderImpl(RealmConfiguration.Builder().name(UUID.randomUUID().toString()).build()), Gson())
