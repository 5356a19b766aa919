package com.allatro.gapp.repo.key

import android.util.Base64
import com.allatro.android.logger.AllatroLogContext
import com.allatro.gapp.Backend
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.api.KeyDownloaderImpl
import com.allatro.gapp.common.db.RealmProviderImpl
import com.allatro.gapp.common.keys.KeyOperationsScheduler
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.repo.KeyStoreRepoImpl
import com.allatro.gapp.repo.UserRepoImpl
import com.allatro.gapp.repo.cache.UserCacheImpl
import com.allatro.gapp.repo.key.model.KiltKeysInfo
import com.allatro.gapp.repo.key.model.keystore.Key
import com.allatro.gapp.repo.key.model.keystore.KiltKey
import com.allatro.gapp.util.logging.MobileSdkLogWriter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import io.realm.RealmConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Instant
import java.util.UUID

/** J12 (KILT): the key made by the guest API, fetched once ready, kept encrypted, its rotation scheduled. */
@RunWith(RobolectricTestRunner::class)
class KeyRepoTest {
    private val backend = Backend().signIn()
    private val rotations = mutableListOf<Pair<String, Instant>>()
    // The app's Gson reads a key's material as the Key subtype its "type" names.
    private val gson = GsonBuilder().registerTypeAdapterFactory(RuntimeTypeAdapterFactory.of(Key::class.java, "type")
        .registerSubtype(KiltKey::class.java, "kilt")).create()
    private val realm = RealmProviderImpl(RealmConfiguration.Builder().name(UUID.randomUUID().toString()).build())
    private val sdk = backend.sdk(UserRepoImpl(backend.api, UserCacheImpl(backend.prefs, Gson())))

    @After
    fun stop() = backend.close()

    private fun keyRepo(): KeyRepo {
        val analytics = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Analytics::class.java)) { _, _, _ -> null } as Analytics
        return KeyRepoImpl(backend.api, KeyDownloaderImpl(gson, backend.okHttp), realm,
            KeyStoreRepoImpl(backend.context, AllatroLogContext("test", MobileSdkLogWriter()), analytics), sdk,
            object : KeyOperationsScheduler {
                override fun scheduleKeyRotation(reservationId: String, keyId: String, expiresAt: Instant) { rotations += keyId to expiresAt }
            }, gson)
    }

    @Test
    fun kiltKeyIsMadeFetchedAndKept() {
        synchronized(backend.server) {
            val state = backend.server.state()
            state.getAsJsonArray("locations")[0].asJsonObject.getAsJsonObject("attributes").addProperty("lock_type", "kilt_lock")
            state.getAsJsonObject("key_material").addProperty("kilt_lock",
                """{"type":"kilt","fingerprint":"room-${'$'}{lock_id}/KILT-${'$'}{lock_id}","public_key":"PEM","door_id":"${'$'}{secret}"}""")
        }
        assertTrue(!backend.await(keyRepo().isKeyActivated("2e500000-0000-4000-8000-000000000001")))

        backend.await(keyRepo().generateKey("2e500000-0000-4000-8000-000000000001", DoorLockType.KILT))

        // A later start reads the key back from the device.
        val repo = keyRepo()
        val key = (backend.await(repo.getSavedKeyInfo("2e500000-0000-4000-8000-000000000001")) as KiltKeysInfo).keys.single()
        assertEquals("room-101/KILT-101", key.kiltKey!!.fingerprint)
        assertEquals(32, Base64.decode(key.kiltKey!!.doorId, Base64.DEFAULT).size)
        assertTrue(backend.await(repo.isKeyActivated("2e500000-0000-4000-8000-000000000001")))
        assertEquals(listOf(key.keyId to key.expiresAt), rotations)
    }
}
