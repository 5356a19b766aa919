package com.allatro.gapp.repo.command

import androidx.room.Room
import com.allatro.android.logger.AllatroLogContext
import com.allatro.android.logger.GlobalLogContextContainer
import com.allatro.gapp.Backend
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.api.KeyDownloaderImpl
import com.allatro.gapp.common.db.GuestAppRoomDb
import com.allatro.gapp.common.db.RealmProviderImpl
import com.allatro.gapp.common.keys.KeyOperationsScheduler
import com.allatro.gapp.common.keys.activation.ActivationStoreImpl
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializerImpl
import com.allatro.gapp.common.mobilesdk.AllatroSdkCredentialsProviderImpl
import com.allatro.gapp.domain.NotificationManagerImpl
import com.allatro.gapp.repo.BubbleRepoImpl
import com.allatro.gapp.repo.FcmTokenRepoImpl
import com.allatro.gapp.repo.KeyStoreRepoImpl
import com.allatro.gapp.repo.MessagesRepoImpl
import com.allatro.gapp.repo.ServiceRequestRepoImpl
import com.allatro.gapp.repo.UserRepoImpl
import com.allatro.gapp.repo.cache.DownloadCacheImpl
import com.allatro.gapp.repo.cache.MessageCacheImpl
import com.allatro.gapp.repo.cache.UserCacheImpl
import com.allatro.gapp.repo.command.checkin.db.CheckInStatePersisterImpl
import com.allatro.gapp.repo.key.KeyRepoImpl
import com.allatro.gapp.repo.realmCache
import com.allatro.gapp.repo.reservationsRepo
import com.allatro.gapp.util.logging.MobileSdkLogWriter
import com.allatro.gapp.util.toV1
import com.allatro.mobilesdk.digitalkey.CustomEnvironment
import com.allatro.mobilesdk.digitalkey.TestAndroidKeyStore
import com.google.gson.Gson
import com.oblevex.locksim.BindingContext
import io.realm.RealmConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** J41/J25: the digital-key SDK started for the signed-in guest, then the guest signed out. */
@RunWith(RobolectricTestRunner::class)
class LogoutCommandTest {
    private val backend = Backend().signIn()

    @After
    fun stop() = backend.close()

    @Test
    fun logoutRemovesTheAppInstallAndAllThatWasKept() {
        TestAndroidKeyStore.install()
        val realm = RealmProviderImpl(RealmConfiguration.Builder().name(UUID.randomUUID().toString()).build())
        val logger = AllatroLogContext("test", MobileSdkLogWriter())
        val userCache = UserCacheImpl(backend.prefs, Gson())
        val userRepo = UserRepoImpl(backend.api, userCache)
        val sdk = AllatroMobileSdkInitializerImpl(BindingContext(backend.context), userRepo,
            CustomEnvironment(backend.server.baseUrl(), backend.server.baseUrl()), AllatroSdkCredentialsProviderImpl(backend.tokenRepo),
            "com.example.android.guestapp.demo", emptyList(), logger,
            object : GlobalLogContextContainer { override fun setGlobalContext(logContext: Map<String, String>) = Unit },
            false, FcmTokenRepoImpl(backend.prefs))
        val installId = backend.await(sdk.initialize().switchMap { it.getAppInstall().toV1() })
        fun installs() = synchronized(backend.server) { backend.server.state().getAsJsonArray("app_installs").map { it.asJsonObject["id"].asString } }
        assertTrue(installId in installs())

        val reservations = reservationsRepo(backend, realmCache())
        reservations.reservationsObservableRefresh.toBlocking().first()
        val analytics = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Analytics::class.java)) { _, _, _ -> null } as Analytics
        val keyStore = KeyStoreRepoImpl(backend.context, logger, analytics)
        val db = Room.inMemoryDatabaseBuilder(backend.context, GuestAppRoomDb::class.java).allowMainThreadQueries().build()
        LogoutCommandImpl(backend.tokenRepo, userRepo, ServiceRequestRepoImpl(backend.ticketApi), reservations, BubbleRepoImpl(),
            KeyRepoImpl(backend.api, KeyDownloaderImpl(Gson(), backend.okHttp), realm, keyStore, sdk,
                object : KeyOperationsScheduler { override fun scheduleKeyRotation(reservationId: String, keyId: String, expiresAt: org.threeten.bp.Instant) = Unit }, Gson()),
            MessagesRepoImpl(backend.messagesApi, MessageCacheImpl(realm, Gson())), keyStore, NotificationManagerImpl(backend.context),
            DownloadCacheImpl(realm), sdk, ActivationStoreImpl(realm), CheckInStatePersisterImpl(db.getCheckInDao()))
            .let { backend.await(it.logout()) }

        assertTrue(installId !in installs())
        assertNull(backend.tokenRepo.getToken())
        assertEquals(0, userCache.getCurrentUser().count().toBlocking().first())
        assertEquals(0, reservations.reservationsObservable.take(1).toBlocking().first().size)
    }
}
