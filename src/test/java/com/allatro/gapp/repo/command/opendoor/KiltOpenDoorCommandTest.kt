package com.allatro.gapp.repo.command.opendoor

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.allatro.android.logger.AllatroLogContext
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
import com.allatro.gapp.util.getOtp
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import rx.Observable
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.util.UUID
import javax.crypto.Cipher

/** J09: the door opened with the reservation's KILT key, over BLE, by a simulated KILT lock. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLockGatt::class])
class KiltOpenDoorCommandTest {
    private val uuids = listOf("service", "counter", "password", "state").associateWith { UUID.randomUUID() }
    private val lockKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private val radio = Handler(Looper.getMainLooper())

    /** A KILT lock named [name]: opens for the one-time password of its counter's successor, else fails. */
    private inner class SimulatedKiltLock(private val secret: String, private val key: PrivateKey) : ShadowLockGatt.Lock {
        var counter = 41L
        var state = 0
        val service = BluetoothGattService(uuids["service"], BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            listOf("counter", "password", "state").forEach {
                addCharacteristic(BluetoothGattCharacteristic(uuids[it], BluetoothGattCharacteristic.PROPERTY_READ or
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_READ))
            }
        }

        override fun onRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic): ByteArray =
            if (characteristic.uuid == uuids["counter"]) ByteBuffer.allocate(8).putLong(counter).array() else byteArrayOf(state.toByte())

        override fun onWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            val otp = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
                .doFinal(Base64.decode(value, Base64.NO_WRAP)).toString(Charsets.UTF_8)
            state = if (otp == getOtp(secret, counter + 1)) 1.also { counter++ } else 2
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, value: ByteArray) = Unit

        fun advertise(name: String, address: String) {
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
            (Shadow.extract<Any>(device) as ShadowBluetoothDevice).setName(name)
            (Shadow.extract<Any>(device) as ShadowBluetoothDevice).setGattConnectionInterceptor { gatt ->
                radio.post {
                    (Shadow.extract<Any>(gatt) as ShadowBluetoothGatt).addDiscoverableService(service)
                    (Shadow.extract<Any>(gatt) as ShadowBluetoothGatt).notifyConnection(address)
                }
            }
            ShadowLockGatt.attach(this) { radio.post(it) }
            val scanner = Shadow.extract<ShadowBluetoothLeScanner>(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
            radio.post(object : Runnable {
                override fun run() {
                    scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, null, -50, 0)) }
                    radio.postDelayed(this, 100)
                }
            })
        }
    }

    private fun keyRepo(kiltKey: KiltKey) = object : KeyRepo {
        override fun getSavedKeyInfo(reservationId: String): Observable<KeyInfo> =
            Observable.just(KiltKeysInfo(listOf(DBKeyModel(reservationId, "k1", DBKeyType.KILT, null, kiltKey))))
        override fun generateKey(reservationId: String, doorLockType: DoorLockType) = Observable.empty<Any>()
        override fun rotateKiltKey(reservationId: String, keyId: String) = Observable.empty<KiltKeysInfo>()
        override fun revokeKey(reservationId: String, keyId: String) = Observable.empty<Any>()
        override fun isKeyActivated(reservationId: String) = Observable.just(true)
        override fun clear() = Unit
        override fun updateKeyStatus(reservation: ReservationWithFullInfo) = Completable.complete()
    }

    @After
    fun clearSettings() = uuids.keys.forEach { System.clearProperty("kilt.${it}_uuid") }

    private fun open(lockSecret: String, keySecret: String): UnlockResult? {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        uuids.forEach { (name, uuid) -> System.setProperty("kilt.${name}_uuid", uuid.toString()) }
        SimulatedKiltLock(lockSecret, lockKeys.private).advertise("KILT-0101", "C0:FF:EE:00:01:01")
        val pem = Base64.encodeToString(lockKeys.public.encoded, Base64.NO_WRAP)
        val logger = AllatroLogContext("test", MobileSdkLogWriter())
        val command = KiltOpenDoorCommandImpl(keyRepo(KiltKey("room-101/KILT-0101", pem, keySecret)),
            BleOperationsImpl(BluetoothAdapter.getDefaultAdapter(), BleObservables(app), logger),
            java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Analytics::class.java)) { _, _, _ -> null } as Analytics, logger)
        var result: UnlockResult? = null
        command.openDoor("r1").subscribe { result = it }
        for (wait in 1..300) if (result == null) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) }
        return result
    }

    @Test
    fun lockOpensForTheKeysPasswordOnly() {
        assertEquals(UnlockResult.UNLOCK_SUCCESS, open("door-4711", "door-4711"))
        assertEquals(UnlockResult.FAILED, open("door-4711", "door-0000"))
    }
}
