package com.allatro.gapp.repo.command.opendoor

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import com.allatro.android.logger.AllatroLogContext
import com.allatro.gapp.SimulatedKiltLock
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ble.BleObservables
import com.allatro.gapp.ble.BleOperationsImpl
import com.allatro.gapp.ble.UnlockResult
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.repo.key.model.KeyInfo
import com.allatro.gapp.repo.key.model.KiltKeysInfo
import com.allatro.gapp.repo.key.model.db.DBKeyModel
import com.allatro.gapp.repo.key.model.db.DBKeyType
import com.allatro.gapp.repo.key.model.keystore.KiltKey
import com.allatro.gapp.util.logging.MobileSdkLogWriter
import com.oblevex.locksim.ShadowLockGatt
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Observable

/** J09: the door opened with the reservation's KILT key, over BLE, by a simulated KILT lock. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLockGatt::class])
class KiltOpenDoorCommandTest {
    /** A key store holding [kiltKey] for the stay; none saved when it is null. */
    private fun keyRepo(kiltKey: KiltKey?) = object : KeyRepo {
        override fun getSavedKeyInfo(reservationId: String): Observable<KeyInfo> =
            if (kiltKey == null) Observable.error(NoSuchElementException("No key saved for $reservationId"))
            else Observable.just(KiltKeysInfo(listOf(DBKeyModel(reservationId, "k1", DBKeyType.KILT, null, kiltKey))))
        override fun generateKey(reservationId: String, doorLockType: DoorLockType) = Observable.empty<Any>()
        override fun rotateKiltKey(reservationId: String, keyId: String) = Observable.empty<KiltKeysInfo>()
        override fun revokeKey(reservationId: String, keyId: String) = Observable.empty<Any>()
        override fun isKeyActivated(reservationId: String) = Observable.just(true)
        override fun clear() = Unit
        override fun updateKeyStatus(reservation: ReservationWithFullInfo) = Completable.complete()
    }

    @After
    fun detachLock() = SimulatedKiltLock.uninstall()

    private fun open(lockSecret: String, keySecret: String): UnlockResult? {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        SimulatedKiltLock.install()
        SimulatedKiltLock(lockSecret).advertise("KILT-0101", "C0:FF:EE:00:01:01")
        val pem = SimulatedKiltLock.publicKeyPem
        val command = command(KiltKey("room-101/KILT-0101", pem, keySecret))
        var result: UnlockResult? = null
        command.openDoor("r1").subscribe { result = it }
        for (wait in 1..300) if (result == null) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) }
        return result
    }

    private fun command(kiltKey: KiltKey?): KiltOpenDoorCommandImpl {
        val logger = AllatroLogContext("test", MobileSdkLogWriter())
        return KiltOpenDoorCommandImpl(keyRepo(kiltKey),
            BleOperationsImpl(BluetoothAdapter.getDefaultAdapter(), BleObservables(RuntimeEnvironment.getApplication()), logger),
            java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Analytics::class.java)) { _, _, _ -> null } as Analytics, logger)
    }

    @Test
    fun aStayWithNoSavedKeyReportsTheKeyUnavailableNotTheLockNotFound() {
        var error: Throwable? = null
        command(null).openDoor("r1").subscribe({ }, { error = it })
        assertEquals(KiltOpenDoorCommand.KeyUnavailableException::class.java, error?.javaClass)
    }

    @Test
    fun lockOpensForTheKeysPasswordOnly() {
        assertEquals(UnlockResult.UNLOCK_SUCCESS, open("door-4711", "door-4711"))
        assertEquals(UnlockResult.FAILED, open("door-4711", "door-0000"))
    }
}
