/*
 * Keeps string values encrypted on disk, one file per key, using a key held in the Android
 * keystore. Construction runs initKeystore: on API 23+ it creates or fetches an AES key in the
 * keystore under the package-name alias. Below API 23 it creates an RSA pair there instead, and
 * that pair wraps a software AES key saved in a file. put and get then share that aesKey. put
 * writes a fresh 12-byte IV followed by the AES/GCM ciphertext to a file named by the SHA-1 hex of
 * the key, and get reverses this. A failed initialisation leaves inited false, so every later put
 * or get retries it and throws if it fails again.
 */
package com.allatro.mobilesdk.digitalkey.internal.persistence

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.core.content.ContextCompat
import com.allatro.android.logger.Logger
import okio.ByteString
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.security.auth.x500.X500Principal

internal class AndroidKeystoreStore(private val context: Context, private val logger: Logger) : Keystore {

    private val keystoreProvider = "AndroidKeyStore"
    /**
     * Alias of the single keystore entry, taken from the package name; on API 23+ it names the AES
     * key, and below that it names the RSA pair.
     */
    private var keyAlias: String = context.packageName
    private val rsaTransform = "RSA/ECB/PKCS1Padding"

    private val aesTransform = "AES/GCM/NoPadding"

    private val keystoreDirName = ".mobile_sdk_keystore_files"
    // IV of values written before each value carried its own IV
    private val ivBytes = byteArrayOf(0x40, 0x01, 0x02, 0x17, 0x20, 0x15, 0x10, 0x08, 0x0C, 0x0D, 0x56, 0x2D)
    /**
     * Length of the random IV that put writes at the front of each file and decryptValue strips
     * off; both sides must agree on it.
     */
    private val ivLength = 12
    private val secureRandom = SecureRandom()
    private val aesKeyFileName = "aes_key"

    /**
     * Assigned as the first step of initKeystore; clear uses it without checking inited.
     */
    private lateinit var keyStore: KeyStore

    private var privateKey: PrivateKey? = null
    private var publicKey: PublicKey? = null
    private var aesKey: SecretKey? = null
    private var pathToKeystoreDir: String? = null

    /**
     * True only after every step of initKeystore has completed; clear resets it so the next put or
     * get builds new keys.
     */
    private var inited: Boolean = false

    init {
        initKeystore()
    }

    private fun initKeystore() {
        try {
            keyStore = KeyStore.getInstance(keystoreProvider)
            // The AndroidKeyStore provider is opened with load(null), with no stream or password.
            keyStore.load(null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initApi23()
                (keyStore.getEntry(keyAlias, null) as KeyStore.SecretKeyEntry).also {
                    aesKey = it.secretKey
                }
            } else {
                // below API 23: RSA key pair in the keystore wraps an AES key stored in a file
                initApi19()
                (keyStore.getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry).also {
                    privateKey = it.privateKey
                    publicKey = it.certificate.publicKey
                }
                // If the wrapped key file is missing or cannot be unwrapped, a fresh AES-128 key
                // takes its place and is saved, so values written under the old key no longer
                // decrypt.
                aesKey = loadAesKey() ?: KeyGenerator.getInstance("AES").apply { init(128) }.generateKey().also {
                    saveAesKey(it)
                }
            }
            pathToKeystoreDir = context.filesDir.toString()

            inited = true
        } catch (e: Throwable) {
            inited = false
            logger.error("Failed to init Keystore", e)
        }
    }

    override fun put(key: String, value: String) {
        if (!inited) initKeystore()
        if (!inited) {
            throw IllegalStateException("Keystore is not inited!")
        }
        var outputStream: CipherOutputStream? = null
        var ostream: FileOutputStream? = null
        try {
            // Opening the output stream truncates any earlier file for this key, so put replaces
            // the value.
            ostream = openKeystoreFileOutputStream(key.getSha1HexString())
            val iv = ByteArray(ivLength).also { secureRandom.nextBytes(it) }
            val cipher: Cipher = initAesCipher(Cipher.ENCRYPT_MODE, iv)
            // The IV goes through the plain stream ahead of the ciphertext so that get can read it
            // back.
            ostream?.write(iv)
            outputStream = CipherOutputStream(ostream, cipher)
            outputStream.write(value.toByteArray())
            outputStream.flush()
        } catch (e: Throwable) {
            logger.error("Cannot store value to Keystore", e)
        } finally {
            try {
                // Closing the cipher stream first runs doFinal, which for GCM writes the
                // authentication tag, and it also closes ostream.
                outputStream?.close()
                ostream?.close()
            } catch (e: Throwable) {
                logger.error("Keystore, Fail to close: ", e)
            }
        }
    }

    override fun get(key: String): String? {
        if (!inited) initKeystore()
        if (!inited) {
            throw IllegalStateException("Keystore is not inited")
        }
        // A key that was never stored returns null without opening any stream.
        if (!isKeyFileExists(key)) return null
        var istream: FileInputStream? = null
        return try {
            istream = openKeystoreFileInputStream(key.getSha1HexString())
            // The whole file is read, IV included.
            val data = istream!!.readBytes()
            // Decoded as UTF-8, which matches the default charset of toByteArray in put.
            String(bytes = decryptValue(data), charset = Charsets.UTF_8)
        } catch (e: Throwable) {
            logger.error("Cannot read value from Keystore!", e)
            null
        } finally {
            istream?.close()
        }
    }

    private fun initAesCipher(mode: Int, iv: ByteArray): Cipher {
        val cipher: Cipher = Cipher.getInstance(aesTransform)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 128 is the GCM tag length in bits; the tag sits at the end of the data that
            // decryptValue receives.
            cipher.init(mode, aesKey, GCMParameterSpec(128, iv))
        } else {
            cipher.init(mode, aesKey, IvParameterSpec(iv))
        }
        return cipher
    }

    private fun decryptValue(data: ByteArray): ByteArray {
        // Example: "abc" stored on API 23+ gives 12 IV bytes, 3 ciphertext bytes and a 16-byte
        // tag, 31 bytes in all; here bytes 0 to 11 become the IV and the remaining 19 are
        // decrypted.
        if (data.size > ivLength) {
            try {
                val cipher = initAesCipher(Cipher.DECRYPT_MODE, data.copyOfRange(0, ivLength))
                return cipher.doFinal(data, ivLength, data.size - ivLength)
            } catch (e: Exception) {
                // value written before each value carried its own IV
            }
        }
        // Files of 12 bytes or fewer, and files whose leading-IV decryption failed, are read as
        // the older format: the whole content is decrypted with the fixed ivBytes, and any
        // exception here propagates to get.
        return initAesCipher(Cipher.DECRYPT_MODE, ivBytes).doFinal(data)
    }

    override fun remove(key: String) {
        // Works without an inited keystore because it only deletes the hashed file; delete ignores
        // a file that does not exist.
        val fileName = key.getSha1HexString()
        File(getKeystoreDirPath() + File.separator + fileName).delete()
    }

    override fun clear() {
        // Resetting inited first makes the next put or get regenerate keys, since both the alias
        // and the wrapped key file are removed below; the cached aesKey stays in memory until that
        // happens.
        inited = false
        if (keyStore.containsAlias(keyAlias)) {
            keyStore.deleteEntry(keyAlias)
        }
        File(getKeystoreDirPath() + File.separator + aesKeyFileName).let {
            if (it.exists() && it.canWrite()) {
                it.delete()
            }
        }

        // Deletes every stored value along with the directory; getKeystoreDirPath recreates an
        // empty directory on its next call.
        File(getKeystoreDirPath()).let {
            if (it.exists() && it.isDirectory && it.canWrite()) {
                it.deleteRecursively()
            }
        }
    }

    private fun initApi23() {
        // Only the first run generates the key; later runs reuse the one already stored.
        if (!keyStore.containsAlias(keyAlias)) {
            val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keystoreProvider)
            val aesKeySpec = KeyGenParameterSpec.Builder(
                keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).run {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                setRandomizedEncryptionRequired(false)
                build()
            }
            keyGen.init(aesKeySpec)
            keyGen.generateKey()
        }
    }

    private fun initApi19() {
        // The certificate is valid for one year from now, and the RSA pair only wraps and unwraps
        // the AES key; each new pair gets a new AES key, since a key wrapped by an earlier pair
        // cannot be unwrapped by this one.
        if (!keyStore.containsAlias(keyAlias)) {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }
            val spec = KeyPairGeneratorSpec.Builder(context).run {
                setAlias(keyAlias)
                setKeyType("RSA")
                setKeySize(2048)
                setSubject(X500Principal("CN=$keyAlias"))
                setSerialNumber(BigInteger.ONE)
                setStartDate(start.time)
                setEndDate(end.time)
                build()
            }
            KeyPairGenerator.getInstance("RSA", keystoreProvider).run {
                initialize(spec)
                generateKeyPair()
            }
            KeyGenerator.getInstance("AES").apply { init(128) }.generateKey().also {
                saveAesKey(it)
            }
        }
    }

    private fun isKeyFileExists(key: String): Boolean {
        val fileName = key.getSha1HexString()
        return File(getKeystoreDirPath() + File.separator + fileName).exists()
    }

    private fun saveAesKey(key: SecretKey) {
        // Wrap with the RSA public key and save
        var ostream: FileOutputStream? = null
        // The entry is read and the key wrapped before the try, so a missing RSA entry or a wrap
        // failure throws to initKeystore, while only file errors are logged here.
        val entry = keyStore.getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
        val cipher = Cipher.getInstance(rsaTransform)
        cipher.init(Cipher.WRAP_MODE, entry.certificate.publicKey)
        val wrappedKey = cipher.wrap(key)
        try {
            ostream = openKeystoreFileOutputStream(aesKeyFileName)
            ostream?.write(wrappedKey)
            ostream?.flush()
        } catch (e: Throwable) {
            logger.error("Failed to save AES key", e)
        } finally {
            ostream?.close()
        }
    }

    private fun loadAesKey(): SecretKey? {
        val cipher = Cipher.getInstance(rsaTransform)
        cipher.init(Cipher.UNWRAP_MODE, privateKey)
        var istream: FileInputStream? = null
        return try {
            // A missing key file throws inside the try, so the method returns null and
            // initKeystore generates a replacement key.
            istream = openKeystoreFileInputStream(aesKeyFileName)
            val wrappedAesKey = istream?.readBytes()
            cipher.unwrap(wrappedAesKey, KeyProperties.KEY_ALGORITHM_AES, Cipher.SECRET_KEY) as SecretKey
        } catch (e: Throwable) {
            logger.error("Failed to load AES key: ", e)
            null
        } finally {
            istream?.close()
        }
    }

    private fun openKeystoreFileInputStream(fileName: String): FileInputStream? {
        val file = File(getKeystoreDirPath() + File.separator + fileName)
        return FileInputStream(file)
    }

    private fun openKeystoreFileOutputStream(fileName: String): FileOutputStream? {
        val file = File(getKeystoreDirPath() + File.separator + fileName)
        return FileOutputStream(file)
    }

    private fun getKeystoreDirPath(): String {
        // The no-backup directory keeps these files out of Android auto backup; the !! throws if
        // it returns null.
        val basePath = ContextCompat.getNoBackupFilesDir(context)!!.absolutePath + File.separator + keystoreDirName
        // mkdir creates only the last directory level, which is enough because its parent is the
        // app's own directory; this check runs on every file access.
        return File(basePath).also { dir -> if (!dir.exists()) dir.mkdir() }.absolutePath
    }

    /**
     * Maps any key to a 40-character hex file name (20 SHA-1 bytes), so the key text never appears
     * in a path and cannot bring separators into it.
     */
    private fun String.getSha1HexString(): String {
        val digest: MessageDigest = MessageDigest.getInstance("SHA-1")
        val sha1Sum: ByteArray = digest.digest(toByteArray())
        val hexString = ByteString.of(sha1Sum, 0, sha1Sum.size).hex()
        return hexString
    }
}
