/*
 * Stores string values encrypted with AES-GCM, one file per key, in a directory under the app's
 * no-backup files directory. On API 23 and up the AES key lives in the Android keystore itself. On
 * older versions an RSA key pair in the keystore wraps a software AES key, which is kept in a file
 * beside the values. initKeystore runs at construction and runs again from put or get whenever the
 * last attempt failed, and the inited flag gates both methods. Each value file holds a random IV
 * followed by the ciphertext and tag, and decryptValue can also read values written with the fixed
 * IV alone.
 */
package com.allatro.gapp.repo

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import logging.AppLog
import com.allatro.android.logger.Logger
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.util.getSha1HexString
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.security.auth.x500.X500Principal

/**
 * put and get both need inited to be true; the constructor tries to set it, and each method
 * retries once before throwing.
 */
class KeyStoreRepoImpl(val context: Context, val logger: Logger, val analytics: Analytics) :
    KeyStoreRepo {

    private val KEYSTORE_PROVIDER = "AndroidKeyStore"
    /**
     * The package name is the single alias, naming the AES key on API 23+ and the RSA pair below
     * it.
     */
    private val KEY_ALIAS = context.packageName
    private val RSA_MODE = "RSA/ECB/PKCS1Padding"
    private val AES_MODE = "AES/GCM/NoPadding"
    /**
     * Directory under the no-backup files dir; it holds the value files and, below API 23, the
     * wrapped AES key file.
     */
    private val KEYSTORE_DIR_NAME = ".keystore_files"
    // Fixed IV of values stored without their own IV prefix; its size is the size of every IV
    private val IV = byteArrayOf(0x40, 0x01, 0x02, 0x17, 0x20, 0x15, 0x10, 0x08, 0xC, 0xD, 0x56, 0x2D)
    /**
     * Source of the random per-value IVs written by put.
     */
    private val secureRandom = SecureRandom()
    private val AES_KEY_FILE_NAME = "aes_key"

    /**
     * Assigned at the start of initKeystore, which the constructor runs; every later use depends
     * on that call getting past getInstance.
     */
    private lateinit var keyStore: KeyStore

    private var privateKey: PrivateKey? = null
    private var publicKey: PublicKey? = null
    private var aesKey: SecretKey? = null
    private var pathToKeystoreDir: String? = null

    /**
     * True only after a full initKeystore run; put and get retry init when it is false, and clear
     * resets it.
     */
    private var inited = false

    /**
     * Logs every provider and algorithm, then loads or creates the keys.
     */
    init {
        AppLog.debug("List of available Security Providers...")
        for (provider in Security.getProviders()) {
            AppLog.debug("Provider: ${provider.name}")
            for (service in provider.services) {
                AppLog.debug("--> Algorithm: ${service.algorithm}")
            }
        }
        initKeystore()
    }

    fun initKeystore() {
        AppLog.debug("Keystore init()...")
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
            // The Android keystore must be loaded, here with a null parameter, before its aliases
            // can be queried.
            keyStore.load(null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initApi23()
                // The alias exists now, from this run or an earlier one; the cast throws if the
                // entry is not a secret key, and the catch below then leaves inited false.
                aesKey = (keyStore.getEntry(KEY_ALIAS, null) as KeyStore.SecretKeyEntry).secretKey
            } else {
                initApi19()
                val privateKeyEntry = (keyStore.getEntry(KEY_ALIAS, null) as KeyStore.PrivateKeyEntry)
                privateKey = privateKeyEntry.privateKey
                val certificate = privateKeyEntry.certificate
                publicKey = certificate.publicKey
                // loadAesKey returns null on failure; init then fails and is retried on the next call.
                aesKey = loadAesKey() ?: throw IllegalStateException("AES key is not loaded")
            }
            pathToKeystoreDir = context.filesDir.toString()
            inited = true
            AppLog.debug("Keystore init()...Done")
        } catch (t: Throwable) {
            inited = false
            logger.error("Failed to init Keystore", t)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initApi23() {
        AppLog.debug("init()...API 23 available")
        if (keyStore.containsAlias(KEY_ALIAS).not()) {
            val keyGenerator =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER)
            // Randomized encryption is turned off so that put can pass its own IV and decryptValue
            // can use the fixed IV.
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT or
                            KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build()
            )
            val key = keyGenerator.generateKey()
            AppLog.debug("AES Key was generated: $key")
        }
    }

    // Before API 23 the keystore holds an RSA key pair that wraps an AES key saved to a file
    private fun initApi19() {
        AppLog.debug("init()...API 19 available")
        // Keys are created only once; later inits reuse the existing pair and the saved AES key
        // file.
        if (keyStore.containsAlias(KEY_ALIAS).not()) {
            AppLog.debug("There is no alias in keystore, so creating one...")
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // The self-signed certificate of the pair is valid from now for one year.
            endDate.add(Calendar.YEAR, 1)
            @Suppress("DEPRECATION")
            val spec: KeyPairGeneratorSpec = KeyPairGeneratorSpec.Builder(context)
                .setAlias(KEY_ALIAS)
                .setKeyType("RSA")
                .setKeySize(2048)
                .setSubject(X500Principal("CN=$KEY_ALIAS"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(startDate.time)
                .setEndDate(endDate.time)
                .build()

            val kpGenerator = KeyPairGenerator.getInstance("RSA", KEYSTORE_PROVIDER)
            kpGenerator.initialize(spec)
            val kp = kpGenerator.generateKeyPair()
            AppLog.debug("KeyPair was generated: $kp")
            AppLog.debug("Generating AES key...")
            // This AES key is made in software, outside the keystore, so it must be wrapped and
            // saved to survive into later runs.
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES)
            keyGenerator.init(128)
            val key = keyGenerator.generateKey()
            AppLog.debug("AES key was generated: $key")
            // Wraps the key with the public key of the pair just stored and writes the aes_key
            // file.
            saveAesKey(key)
        }
    }

    /**
     * Returns false on any encryption or file error, but throws IllegalStateException when the
     * keystore still cannot be initialised.
     */
    override fun put(key: String, value: String): Boolean {
        AppLog.debug("Put value to Keystore key: $key")
        if (!inited) initKeystore()
        if (!inited) {
            throw IllegalStateException("Keystore is not inited!")
        }
        var result: Boolean
        var inputStreamCipher: Cipher?
        var fos: FileOutputStream? = null
        var cipherOutputStream: CipherOutputStream? = null
        try {
            // The file name is derived from the key, so the same key always maps to the same file
            // and writing it again replaces the old value.
            val filePath = getSha1HexString(key)
            // FileOutputStream truncates an existing file, so the old value is gone from this
            // point on.
            fos = openKeystoreFileOutputStream(filePath)
            inputStreamCipher = Cipher.getInstance(AES_MODE)
            // A fresh IV for each write, the same 12-byte length as the fixed IV.
            val iv = ByteArray(IV.size)
            secureRandom.nextBytes(iv)

            // On API 23+ GCM gets a 128-bit tag; older versions pass only the IV.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                inputStreamCipher?.init(
                    Cipher.ENCRYPT_MODE,
                    aesKey, GCMParameterSpec(128, iv)
                )
            } else {
                inputStreamCipher?.init(
                    Cipher.ENCRYPT_MODE,
                    aesKey,
                    IvParameterSpec(iv)
                )
            }
            // The IV is written in clear before the cipher stream, so get can read it back from
            // the first 12 bytes. A 3-byte value gives a file of 12 + 3 + 16 tag bytes = 31 bytes.
            fos.write(iv)
            cipherOutputStream = CipherOutputStream(
                fos, inputStreamCipher
            )
            AppLog.debug("Keystore: saving value to file: $filePath; FOS: $fos; inputStreamCipher = $inputStreamCipher; pubKey= $publicKey; cipherOutputStream = $cipherOutputStream")
            // toByteArray encodes UTF-8, matching the decoding in get.
            val dataByteArray = value.toByteArray()
            AppLog.debug("Bytes to encrypt: ${dataByteArray.size}")
            cipherOutputStream.write(dataByteArray)
            cipherOutputStream.flush()
            AppLog.debug("Writing bytes to Keystore...Done")

            result = true
        } catch (t: Throwable) {
            analytics.trackError(t, "Cannot store value to Keystore", true)
            logger.error("Cannot store value to Keystore", t)
            result = false
        } finally {
            try {
                // Closing the cipher stream finishes the cipher and writes the GCM tag, so it must
                // happen before fos is closed; a failure here turns the result to false.
                cipherOutputStream?.close()
                fos?.close()
            } catch (t: Throwable) {
                analytics.trackError(t, "Cannot store value to Keystore", true)
                logger.error("Keystore, Fail to close: ", t)
                result = false
            }
        }
        return result
    }

    /**
     * Returns null when no file exists for the key or when reading or decryption fails; these
     * errors are logged, not thrown.
     */
    override fun get(key: String): String? {
        AppLog.debug("Get value from Keystore for key: $key")
        if (!inited) initKeystore()
        if (!inited) {
            throw IllegalStateException("Keystore is not inited")
        }
        var fis: FileInputStream? = null
        var decryptedBytesString: String? = null
        // Checked before the try, so a missing value is not reported as an error.
        if (!isKeyFileExists(key)) {
            AppLog.warn("Cannot find key (file) to decrypt!")
            return null
        }
        try {
            val filePath = getSha1HexString(key)
            fis = openKeystoreFileInputStream(filePath)

            // Reads the whole file into memory, including the IV prefix.
            val encryptedBytes = fis.readBytes()
            AppLog.debug("Keystore getting value from file: $filePath; FIS: $fis; bytes = ${encryptedBytes.size}")
            val decryptedBytes = decryptValue(encryptedBytes)
            decryptedBytesString = decryptedBytes.toString(charset = Charsets.UTF_8)
            AppLog.info("Read from Keystore key: $key")
        } catch (t: Throwable) {
            analytics.trackError(t, "Cannot store value to Keystore", true)
            logger.error("Cannot read value from Keystore!", t)
        } finally {
            fis?.close()
        }
        return decryptedBytesString
    }

    /**
     * Builds the same parameters as put: a GCM spec with a 128-bit tag on API 23+, and a plain IV
     * spec below that.
     */
    private fun gcmSpec(iv: ByteArray): AlgorithmParameterSpec =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) GCMParameterSpec(128, iv) else IvParameterSpec(iv)

    /**
     * Files longer than 12 bytes are first read as 12 IV bytes plus ciphertext. For the 31-byte
     * file above, bytes 0 to 11 are the IV and the remaining 19 are decrypted. If the tag check
     * fails, the whole file is read again with the fixed IV. Other exceptions are not caught here
     * and reach get.
     */
    private fun decryptValue(data: ByteArray): ByteArray {
        if (data.size > IV.size) {
            try {
                val cipher = Cipher.getInstance(AES_MODE)
                cipher.init(Cipher.DECRYPT_MODE, aesKey, gcmSpec(data.copyOfRange(0, IV.size)))
                return cipher.doFinal(data, IV.size, data.size - IV.size)
            } catch (e: AEADBadTagException) {
                AppLog.debug("Value has no IV prefix, reading with fixed IV")
            }
        }
        // Reached for files of 12 bytes or fewer, and after a tag failure with the prefix IV.
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(Cipher.DECRYPT_MODE, aesKey, gcmSpec(IV))
        return cipher.doFinal(data)
    }

    /**
     * Works without init; returns false when no file exists for the key.
     */
    override fun remove(key: String): Boolean {
        val fileHash = getSha1HexString(key)
        AppLog.debug("Removing key $key in file: $fileHash ...")
        return File(getKeystoreDirPath() + File.separator + fileHash).delete()
    }

    /**
     * Deletes the alias, the AES key file and the value directory, so the next access starts from
     * scratch.
     */
    override fun clear() {
        AppLog.debug("Keystore.clear()...")
        // Reset first, so the next put or get runs initKeystore, finds no alias and creates new
        // keys.
        inited = false
        if (keyStore.containsAlias(KEY_ALIAS)) {
            keyStore.deleteEntry(KEY_ALIAS)
            AppLog.debug("Keystore Alias was deleted")
        }
        val aesFile =
            File(getKeystoreDirPath() + File.separator + AES_KEY_FILE_NAME)
        // The AES key file exists only below API 23; it also sits inside the directory deleted
        // next.
        if ((aesFile.exists()) and (aesFile.canWrite())) {
            aesFile.delete()
            AppLog.debug("AES key file deleted")
        }
        val keystoreDirFile = File(getKeystoreDirPath())
        // Values encrypted under the deleted key could not be read with new keys, so every value
        // file goes with it.
        if ((keystoreDirFile.exists()) and (keystoreDirFile.isDirectory) and (keystoreDirFile.canWrite())) {
            val res = keystoreDirFile.deleteRecursively()
            AppLog.debug("Delete Keystore Dir = $res")
        }
        AppLog.debug("Keystore.clear()...Done")
    }

    /**
     * Uses the same derived name as put and get, so it tells whether a value file exists for this
     * key.
     */
    private fun isKeyFileExists(key: String): Boolean {
        val fileHash = getSha1HexString(key)
        return File(getKeystoreDirPath() + File.separator + fileHash).exists()
    }

    /**
     * Called only while creating keys below API 23, right after the pair is stored.
     */
    private fun saveAesKey(key: SecretKey) {
        AppLog.debug("Saving AES key: $key")
        val entry = keyStore.getEntry(KEY_ALIAS, null) as KeyStore.PrivateKeyEntry
        val inputCipher = Cipher.getInstance(RSA_MODE)
        inputCipher.init(
            Cipher.WRAP_MODE, entry.certificate.publicKey
        )
        var fos: FileOutputStream? = null
        // RSA with PKCS1 padding wraps the AES key using the public key from the certificate.
        val wrappedKeyBytes = inputCipher.wrap(key)
        AppLog.debug("Wrapped AES key: ${wrappedKeyBytes.toString(charset = Charsets.UTF_8)}")
        try {
            fos = openKeystoreFileOutputStream(AES_KEY_FILE_NAME)
            AppLog.debug("FOS: $fos Writing wrapped key...")
            fos.write(wrappedKeyBytes)
            fos.flush()
        } catch (throwable: Throwable) {
            logger.error("Failed to save AES key", throwable)
            // Deleting the alias means the next init finds no pair and creates both the pair and
            // the AES key again, rather than keeping a pair with no saved key.
            keyStore.deleteEntry(KEY_ALIAS)
            // Rethrown so initKeystore fails and leaves inited false.
            throw throwable
        } finally {
            fos?.close()
        }
    }

    /**
     * Unwraps the saved key with the private key loaded in initKeystore, and returns null if the
     * file is missing or cannot be unwrapped. Errors from getting or initialising the cipher
     * happen outside the try and propagate.
     */
    private fun loadAesKey(): SecretKey? {
        AppLog.debug("Loading AES key...")
        val outputCipher = Cipher.getInstance(RSA_MODE)
        outputCipher.init(
            Cipher.UNWRAP_MODE, privateKey
        )
        var fis: FileInputStream? = null
        var key: SecretKey? = null
        try {
            fis = openKeystoreFileInputStream(AES_KEY_FILE_NAME)
            AppLog.debug("FIS: $fis Loading wrapped key...")
            val wrappedKeyBytes = fis.readBytes()
            AppLog.debug("Wrapped AES key: ${wrappedKeyBytes.toString(charset = Charsets.UTF_8)}")
            key = outputCipher.unwrap(
                wrappedKeyBytes,
                "AES",
                Cipher.SECRET_KEY
            ) as SecretKey
            AppLog.debug("Unwrapped AES key: $key")
        } catch (throwable: Throwable) {
            logger.error("Failed to load AES key: ", throwable)
        } finally {
            fis?.close()
        }
        return key
    }

    /**
     * Throws FileNotFoundException when the file is absent; both callers catch it.
     */
    private fun openKeystoreFileInputStream(fileName: String): FileInputStream {
        val file = File(getKeystoreDirPath() + File.separator + fileName)
        AppLog.debug("File to read = ${file.absolutePath}; exists= ${file.exists()}; size = ${file.length()}")
        return FileInputStream(file)
    }

    /**
     * Creates the file, or truncates it if it already exists.
     */
    private fun openKeystoreFileOutputStream(fileName: String): FileOutputStream {
        val file = File(getKeystoreDirPath() + File.separator + fileName)
        AppLog.debug("File to write = ${file.absolutePath}; exists= ${file.exists()}; size = ${file.length()}; canWrite=${file.canWrite()}")
        return FileOutputStream(file)
    }

    /**
     * Creates the value directory on first use so every caller can open files in it; mkdir creates
     * only this last level of the path.
     */
    private fun getKeystoreDirPath(): String {
        // The !! throws if no no-backup directory is returned.
        val storageDir = androidx.core.content.ContextCompat.getNoBackupFilesDir(context)
        val keystoreDirPath =
            storageDir!!.absolutePath + File.separator + KEYSTORE_DIR_NAME
        val keystoreDir = File(keystoreDirPath)
        if (keystoreDir.exists().not()) {
            keystoreDir.mkdir()
        }
        return keystoreDir.absolutePath
    }
}
