/*
 * Re-encrypts a stored payload into private preferences when a saved token exists and a second
 * entry is still absent. syncToken checks those two entries, then builds a cipher and decrypts the
 * stored blob with its IV. It pads the result with zero bytes to maxLength, encrypts it again and
 * commits the new ciphertext and IV. Every preference call goes through reflection with names
 * decoded at call time, and invokeUnwrapped rethrows what the invoked method threw. The outcome is
 * SUCCESS, COMMIT_FAILED or SKIPPED.
 */
package app.ble.scan

import android.content.Context
import android.content.SharedPreferences

import lookup.LookupStrings

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The preferences are opened at construction, so a failing method lookup throws from the
 * constructor.
 */
class TokenStore(private val context: Context) : ResourceHandler {
    private val logger: Logger = LoggerFactory.getLogger(TokenStore::class.java)!!

    // The preferences are opened through reflection, the method name is only kept encoded
    private val preferences: SharedPreferences = run {
        // MODE_PRIVATE keeps the opened file private to this app.
        val name = StringCipher.decodeExtended("", '\u00f0', 'f', '\u0001')
        val method = Context::class.java.getMethod(
            LookupStrings.decode("", '\u008b', '\u0001'),
            String::class.java,
            Int::class.javaPrimitiveType
        )
        invokeUnwrapped(method, context, name, Context.MODE_PRIVATE) as SharedPreferences
    }

    /**
     * Exceptions from reflection or decryption propagate rather than mapping to a status.
     */
    override fun syncToken(): ResourceHandler.Status {
        val savedToken = readString(
            StringCipher.decode("", '\u00ac', '\u0001'),
            LookupStrings.decode("", 'W', '\u0003')
        )
        val confirmed = ensureTokenIsPresent(savedToken)

        if (confirmed) {
            val synchronizedCipher = createCipher()

            // The same cipher instance decrypts here and encrypts below.
            val buidlerComponents = preparationsForStoringToken(synchronizedCipher)

            // Only payloads shorter than maxLength are padded and stored again
            if (buidlerComponents.size < maxLength) {
                // A 10-byte payload becomes 32767 bytes, the last 32757 of them zero.
                val paddedComponents = builderComponentsToMaxLength(buidlerComponents, maxLength)

                val encrypted = synchronizedCipher.encrypt(paddedComponents, null)

                val editMethod = SharedPreferences::class.java.getMethod(
                    LookupStrings.decodeExtended("", '\u00bd', 'J', '\u0001')
                )
                // The puts below take effect only when commit runs.
                val editor = invokeUnwrapped(editMethod, preferences) as SharedPreferences.Editor
                editor.putString(
                    StringCipher.decodeExtended("", '\u00e4', '\u0093', '\u0003'),
                    encrypted.ciphertext
                )
                editor.putString(
                    StringCipher.decodeExtended("", '\u0096', '\u00f4', '\u0003'),
                    encrypted.iv
                )
                // commit writes synchronously and returns false on a failed write, which maps to
                // COMMIT_FAILED.
                val result = editor.commit()
                if (result) {
                    return ResourceHandler.Status.SUCCESS
                } else {
                    return ResourceHandler.Status.COMMIT_FAILED
                }
            }
        }
        return ResourceHandler.Status.SKIPPED
    }

    /**
     * Both values are read as nullable strings and passed to EncryptedData unchanged, each tagged
     * as STANDARD encoding.
     */
    private fun preparationsForStoringToken(synchronizedCipher: SecureDataStore): ByteArray {
        val encryptedBlob = readString(
            StringCipher.decodeExtended("", '\u00be', '\u001b', '\u0002'),
            LookupStrings.decode("", '\u00b1', '\u0003')
        )
        val iv = readString(
            StringCipher.decode("", '\u001a', '\u0003'),
            LookupStrings.decode("", '\u000e', '\u0002')
        )
        val decbute = synchronizedCipher.decrypt(
            EncryptedData(encryptedBlob, EncryptedData.Encoding.STANDARD, iv, EncryptedData.Encoding.STANDARD)
        )
        return decbute
    }

    /**
     * Each call builds a new KeyStoreHolder over the context.
     */
    fun createCipher(): SecureDataStore = KeyStoreHolder(ContextStoreImpl(context))

    /**
     * True only when match holds and the entry under the decoded key reads null. For example, a
     * token present with that entry absent gives true, and every other combination gives false.
     */
    private fun ensureTokenIsPresent(
        savedToken: String?,
        match: () -> Boolean = { savedToken != null }
    ): Boolean {
        if (match()) {
            if (readString(
                    StringCipher.decode("", '4', '\u0001'),
                    LookupStrings.decodeExtended("", '\u00ed', '\u0007', '\u0003')
                ).run {
                    this == null
                }) return true
        }
        return false
    }

    /**
     * Arrays.copyOf fills with zero bytes when length is larger and cuts the array when it is
     * smaller.
     */
    private fun builderComponentsToMaxLength(
        bytes: ByteArray,
        length: Int
    ) = Arrays.copyOf(
        bytes,
        length
    )

    // Calls SharedPreferences.getString-like methods whose names are only kept encoded
    private fun readString(key: String, methodName: String): String? {
        // The method is looked up on every call, and the null second argument is what getString
        // returns for a missing key.
        val method = SharedPreferences::class.java.getMethod(methodName, String::class.java, String::class.java)
        return invokeUnwrapped(method, preferences, key, null) as String?
    }

    companion object {
        /**
         * 32767, so payloads of that length or longer leave syncToken returning SKIPPED.
         */
        val maxLength = Short.MAX_VALUE.toInt()

        /**
         * Exceptions such as IllegalAccessException are not caught here and reach the caller as
         * they are.
         */
        private fun invokeUnwrapped(method: Method, receiver: Any, vararg args: Any?): Any? {
            try {
                return method.invoke(receiver, *args)
            } catch (e: InvocationTargetException) {
                // Rethrow what the invoked method itself threw
                throw e.cause!!
            }
        }
    }
}
