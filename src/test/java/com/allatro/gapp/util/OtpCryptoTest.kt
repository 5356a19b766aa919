package com.allatro.gapp.util

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** J09: the KILT unlock payload, a one-time password encrypted with the lock's public key. */
@RunWith(RobolectricTestRunner::class)
class OtpCryptoTest {

    /** HOTP (RFC 4226), 8 digits, keyed with the hex text of the secret. */
    private fun hotp(secret: String, counter: Long): String {
        val key = secret.toByteArray().joinToString("") { Integer.toHexString(it.toInt()) }.toByteArray()
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "RAW")) }.doFinal(ByteBuffer.allocate(8).putLong(counter).array())
        val offset = mac.last().toInt() and 0xf
        val code = ByteBuffer.wrap(mac, offset, 4).int and 0x7fffffff
        return "%08d".format(code % 100_000_000)
    }

    @Test
    fun passwordIsTheCountersOtpEncryptedForTheLock() {
        val lock = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.encodeToString(lock.public.encoded, Base64.DEFAULT) + "-----END PUBLIC KEY-----"

        val payload = createAndEncryptPassword(2, "door-4711", readPublicKey(pem), 100)

        val otp = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, lock.private) }
            .doFinal(Base64.decode(payload, Base64.NO_WRAP)).toString(Charsets.UTF_8)
        assertEquals(hotp("door-4711", 102), otp)
        assertEquals(8, otp.length)
        assertEquals(hotp("door-4711", 103), getOtp("door-4711", 103))
    }
}
