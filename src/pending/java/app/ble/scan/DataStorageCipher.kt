/*
 * Encrypts and decrypts byte arrays with symmetric keys kept in a shared KeyStore, one key per
 * DataStore.Alias name. encrypt turns the caller's alias into an enum name, gets or generates that
 * key, and pipes the bytes through a new Cipher in runCipher. The IV the cipher chose is returned
 * with the ciphertext and alias, so decrypt can set up a cipher with the same key and IV.
 * resolveAlias moves to the next alias by regenerating its key, and clearAll deletes every alias's
 * key and removes one SharedPreferences entry.
 */
package app.ble.scan

import android.annotation.TargetApi
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import strings.LookupStrings
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.M)
open class DataStorageCipher(private val preferences: SharedPreferences) : SecureDataStore() {

    companion object {
        private const val keySizeBits = 128

        /**
         * Loaded on first access and shared by all instances; if createKeyStore throws, the lazy
         * initialiser runs again on the next access.
         */
        private val keyStore: KeyStore by lazy { createKeyStore() }

        private fun createKeyStore(): KeyStore {
            try {
                // load(null) initialises a KeyStore that takes no stream or password; a failure is
                // reported as DATA_STORAGE_DECRYPTION_FAILED even when encryption triggered it.
                return KeyStore.getInstance(EncodedStrings.unmask("", '\u008d', '\u0003'))
                    .also { it.load(null) }
            } catch (e: Exception) {
                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
            }
        }
    }

    private val logger = LoggerFactory.getLogger(DataStorageCipher::class.java)!!

    // Copy buffer sizes, the first one whose condition holds is used
    private val conditionalSizes = listOf(
        ConditionalSize({ Build.VERSION.SDK_INT == Build.VERSION_CODES.M }, 2048)
    )

    /**
     * The first matching ConditionalSize wins, otherwise 16384: SDK_INT 23 gives a 2048-byte copy
     * buffer, and SDK_INT 24 gives 16384.
     */
    private val blockSize: Int = conditionalSizes.firstOrNull { it.condition() }?.size
        ?: 16384

    override fun encrypt(bytes: ByteArray, alias: String): EncryptedData {
        try {
            // Normalising through lookup with DEFAULT_MODE means the enum name, not the raw
            // argument, names the KeyStore entry and is stored in EncryptedData.
            val aliasString = DataStore.Alias.lookup(alias, DataStore.Alias.DEFAULT_MODE).name

            val key = getOrCreateKey(aliasString)
            return encryptBytes(bytes, key, aliasString)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }
    }

    override fun decrypt(encryptedData: EncryptedData): ByteArray {
        val key: Key
        val cipherText: ByteArray
        try {
            // The stored alias is used as is; if its key was deleted, getOrCreateKey makes a fresh
            // key, which cannot be the one that produced this ciphertext.
            key = getOrCreateKey(encryptedData.alias)
            cipherText = encryptedData.cipherText
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
        try {
            val iv = encryptedData.iv
            return decryptBytes(cipherText, key, iv)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    override fun clearAll() {
        try {
            // Removes the key of every enum alias, not only the current one; deleteKey swallows
            // KeyStoreException, so an absent entry does not stop the loop.
            for (alias in DataStore.Alias.values()) {
                deleteKey(alias.name)
            }
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
        // The editor method is found by name through reflection; an InvocationTargetException is
        // unwrapped below so its real cause reaches the ApiException wrapper.
        val editorMethod = SharedPreferences::class.java.getMethod(LookupStrings.lookup("", '9', 'E', '\u0003'))
        try {
            val editor = try {
                editorMethod.invoke(preferences) as SharedPreferences.Editor
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // commit writes synchronously, and its boolean result is not checked.
            editor.remove(EncodedStrings.decode("", 'f', '\u00e1', '\u0001')).commit()
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableKeyException::class)
    open fun getOrCreateKey(alias: String): Key {
        // Keys are read with a null password; an absent alias yields null and leads to generation.
        var key: Key? = keyStore.getKey(alias, null)
        if (key == null || !keyStore.containsAlias(alias)) {
            key = generateKey(alias)
        }
        return key
    }

    open fun deleteKey(alias: String) {
        try {
            // Checking first avoids deleting an absent entry; a KeyStoreException is ignored, so
            // callers cannot tell whether anything was removed.
            if (hasAlias(alias)) {
                keyStore.deleteEntry(alias)
            }
        } catch (_: KeyStoreException) {
        }
    }

    override fun requiresMigration() = false

    override fun resolveAlias(alias: String?): String {
        try {
            // Steps from the looked-up alias to its next alias and replaces that alias's key, so
            // the returned alias always has a key generated during this call, and data encrypted
            // earlier under it can no longer be read.
            val nextAlias = DataStore.Alias.lookup(alias, DataStore.Alias.DEFAULT_MODE).nextAlias().name
            deleteKey(nextAlias)
            getOrCreateKey(nextAlias)
            return nextAlias
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    open fun newCipher(): Cipher = Cipher.getInstance(EncodedStrings.unmask("", '2', '\u0005'))

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun encryptBytes(
        bytes: ByteArray,
        key: Key,
        alias: String
    ): EncryptedData {
        try {
            val cipher = newCipher()
            // Initialising without an IV lets the cipher pick one, and cipher.iv reads it back for
            // storage next to the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val output = runCipher(cipher, bytes)
            return EncryptedData(output, cipher.iv, alias)
        } catch (e: InvalidKeyException) {
            // Adds the alias, key algorithm, format and encoded length to the message; getEncoded
            // may return null for keys that do not support encoding, which is why there is a
            // fallback text.
            throw RuntimeException(
                EncodedStrings.unmask("", '\u00b2', '\u0005') + alias +
                        EncodedStrings.unmask("", '\u00fb', '\u0005') + key.algorithm +
                        EncodedStrings.decode("", '\u00dd', '\u009c', '\u0001') + key.format +
                        EncodedStrings.decode("", '\u00c4', '\u00a8', '\u0000') +
                        (key.encoded?.size?.toString() ?: EncodedStrings.unmask("", '\u0019', '\u0002')), e
            )
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun decryptBytes(
        bytes: ByteArray,
        key: Key,
        iv: ByteArray
    ): ByteArray {
        try {
            val cipher = newCipher()
            // The IV must be the one saved by encryptBytes for this ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            return runCipher(cipher, bytes)
        } catch (e: GeneralSecurityException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: IOException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    @Throws(IOException::class)
    private fun runCipher(cipher: Cipher, bytes: ByteArray): ByteArray {
        var cipherOutputStream: CipherOutputStream? = null
        try {
            val input = ByteArrayInputStream(bytes)
            val output = ByteArrayOutputStream()
            cipherOutputStream = CipherOutputStream(output, cipher)
            // Copies in blockSize chunks; the final block is only written when the
            // CipherOutputStream is closed, so the close must come before toByteArray.
            input.copyTo(cipherOutputStream, blockSize)

            input.close()
            cipherOutputStream.close()

            val result = output.toByteArray()
            return result
        } catch (e: Throwable) {
            // Release the cipher stream before passing the failure on
            try {
                // A failure while closing is dropped so that the original throwable is the one
                // rethrown.
                cipherOutputStream?.close()
            } catch (_: IOException) {
            }
            throw e
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    open fun generateKey(alias: String): Key {
        val generator = KeyGenerator.getInstance(
            EncodedStrings.decode("", '\u00bc', 'm', '\u0001'),
            EncodedStrings.decode("", 'R', '\u00e3', '\u0001')
        )
        // The spec binds the key to the alias and allows only encryption and decryption.
        val builder = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(EncodedStrings.decode("", '\u00e6', 'D', '\u0001'))
            .setEncryptionPaddings(EncodedStrings.decode("", '\\', '\u000f', '\u0002'))
        // No user authentication, the randomised-encryption requirement off, and a keySizeBits
        // (128-bit) key.
        generator.init(
            builder.setUserAuthenticationRequired(false)
                .setRandomizedEncryptionRequired(false)
                .setKeySize(keySizeBits)
                .build()
        )
        val key = generator.generateKey()
        return key
    }

    open fun hasAlias(alias: String): Boolean {
        var has = false
        // A KeyStoreException yields false, the same as an absent alias.
        try {
            has = keyStore.containsAlias(alias)
        } catch (e: KeyStoreException) {
            return has
        }
        return has
    }

    /**
     * Pairs a predicate with a buffer size; the predicates are evaluated once, when blockSize is
     * initialised.
     */
    data class ConditionalSize(val condition: () -> Boolean, val size: Int)
}
