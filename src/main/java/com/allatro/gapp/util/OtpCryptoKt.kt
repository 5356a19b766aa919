/*
 * Builds Base64 RSA-encrypted one-time passwords from a secret and a counter, parses PEM-style RSA
 * public keys for that encryption, and hashes strings to SHA-1 hex.
 */
package com.allatro.gapp.util

import android.util.Base64
import com.allatro.gapp.OneTimePasswordGenerator as OneTimePasswordAlgorithm
import okio.ByteString
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/* Derives a one-time password from the hex form of the secret's bytes and the moving factor. */
fun getOtp(secret: String, movingFactor: Long): String {
    // Each byte of the secret becomes hex text with no zero padding, and that text's bytes are the
    // key: secret "AB" (65, 66) gives "4142".
    val hexSecret = StringBuilder().also { builder ->
        secret.toByteArray().forEach {
            builder.append(java.lang.Integer.toHexString(it.toInt()))
        }
    }.toString().toByteArray()

    return OneTimePasswordAlgorithm.generateOtpForCounter(hexSecret, movingFactor, 8, false,
            Integer.MAX_VALUE)
}

/**
 * The counter is counterBase plus offset, so base 100 with offset 2 uses counter 102; the result
 * is the Base64 text's bytes, without line breaks.
 */
fun createAndEncryptPassword(offset: Long, secret: String, pubKey: PublicKey, counterBase: Long): ByteArray =
        encryptWithRsa(getOtp(secret, counterBase + offset), pubKey)
                .let {
                    Base64.encode(it, Base64.NO_WRAP)
                }

fun encryptWithRsa(text: String, key: PublicKey): ByteArray =
        Cipher.getInstance("RSA/ECB/PKCS1Padding")
                .apply { init(Cipher.ENCRYPT_MODE, key) }
                .doFinal(text.toByteArray())

fun readPublicKey(keyString: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(
                Base64.decode(keyString.replace("-----BEGIN PUBLIC KEY-----", "")
                        .replace("-----END PUBLIC KEY-----", "")
                        .replace("\n", ""), Base64.DEFAULT)))

/**
 * Yields 40 lowercase hex characters for the 20-byte digest.
 */
fun getSha1HexString(key: String): String {
    val hash = MessageDigest.getInstance("SHA-1")
            .digest(key.toByteArray())
    return ByteString.of(hash, 0, hash.size).hex()
}
