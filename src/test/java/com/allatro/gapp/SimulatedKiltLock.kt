package com.allatro.gapp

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
import com.allatro.gapp.util.getOtp
import com.oblevex.locksim.ShadowLockGatt
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.util.UUID
import javax.crypto.Cipher

/**
 * A KILT lock over Robolectric's BLE shadows: opens for the one-time password of its counter's successor
 * made from [secret], RSA-encrypted with its public key ([publicKeyPem]), else reports a failure.
 * Its GATT UUIDs are the `kilt.*_uuid` settings, set by [install] and cleared by [uninstall].
 */
class SimulatedKiltLock(private val secret: String) : ShadowLockGatt.Lock {
    var counter = 41L
    var state = 0
    private val service = BluetoothGattService(uuids["service"], BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        listOf("counter", "password", "state").forEach {
            addCharacteristic(BluetoothGattCharacteristic(uuids[it], BluetoothGattCharacteristic.PROPERTY_READ or
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_READ))
        }
    }

    override fun onRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic): ByteArray =
        if (characteristic.uuid == uuids["counter"]) ByteBuffer.allocate(8).putLong(counter).array() else byteArrayOf(state.toByte())

    override fun onWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        val otp = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
            .doFinal(Base64.decode(value, Base64.NO_WRAP)).toString(Charsets.UTF_8)
        state = if (otp == getOtp(secret, counter + 1)) 1.also { counter++ } else 2
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, value: ByteArray) = Unit

    /** Makes the lock connectable and advertises it under [name] every 100 ms. */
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

    companion object {
        private val uuids = listOf("service", "counter", "password", "state").associateWith { UUID.randomUUID() }
        private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        private var radio = Handler(Looper.getMainLooper())

        /** The locks' public key as the key material carries it. */
        val publicKeyPem: String = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)

        fun install() {
            radio = Handler(Looper.getMainLooper())
            uuids.forEach { (name, uuid) -> System.setProperty("kilt.${name}_uuid", uuid.toString()) }
        }

        fun uninstall() {
            uuids.keys.forEach { System.clearProperty("kilt.${it}_uuid") }
            radio.removeCallbacksAndMessages(null)
            ShadowLockGatt.attach(null, null)
        }
    }
}

/**
 * The guest signs in on the login screen, as at the app's start: the login page redirects with its code, the web view
 * hands the redirect to the app, which opens the main screen once the guest is signed in and the digital-key SDK is up.
 */
fun signIn(app: GuestApplication, server: com.allatro.stub.server.BackendServer) {
    val login = org.robolectric.Robolectric.buildActivity(com.allatro.gapp.ui.login.LoginActivity::class.java).setup().get()
    val webView = login.findViewById<android.webkit.WebView>(com.allatro.android.guestapp.tuckhotel.R.id.webView)!!
    waitFor { org.robolectric.Shadows.shadowOf(webView).lastLoadedUrl }
    org.robolectric.Shadows.shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, app.environmentConfig.redirectUrl() + "?code=" + server.issueCode())
    waitFor { org.robolectric.Shadows.shadowOf(login).nextStartedActivity }
}

/** Runs the main looper until [value] gives something, as the screens' work arrives; fails after 30 s. */
fun <T> waitFor(value: () -> T?): T {
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
}
