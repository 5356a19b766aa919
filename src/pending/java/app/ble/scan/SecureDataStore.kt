/*
 * Packs an array of byte blocks into one encrypted payload and unpacks it, leaving the cipher
 * itself to encryptBytes and decryptBytes. Each block is Base64-encoded, the strings are joined
 * with a separator, and the result is encrypted as UTF-8. decrypt splits on a separator and
 * Base64-decodes each piece. Failures dispatch an ErrorEvent before an ApiException is thrown.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class SecureDataStore : DataStore {

    private val logger: Logger = LoggerFactory.getLogger(SecureDataStore::class.java)

    /**
     * An ApiException from encryptBytes is rethrown unchanged; an encoding failure is wrapped as
     * DATA_STORAGE_ENCRYPTION_FAILED.
     */
    override fun encrypt(privateData: Array<ByteArray>, storageKey: String): EncryptedData = try {
        encryptBytes(encodeBlocks(privateData).joinToString(StringDecoder.decodeExtended("", '\u00be', ']', '\u0003')).toByteArray(Charsets.UTF_8), storageKey)
    } catch (e: UnsupportedEncodingException) {
        reportEvent(ErrorEvent(ErrorType.ENCRYPTION_FAILED))
        throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
    } catch (e: ApiException) {
        reportEvent(ErrorEvent(ErrorType.ENCRYPTION_FAILED))
        throw e
    }

    private fun encodeBlocks(privateData: Array<ByteArray>) = privateData.map {
        Base64.toBase64String(it)
    }

    override fun decrypt(encrypted: EncryptedData): Array<ByteArray> = try {
        decryptBytes(encrypted)
            .toString(charset = Charsets.UTF_8)
            .split(StringDecoder.decodeExtended("", '\u00ab', '\u00b7', '\u0003'))
            .let {
                // Drop the trailing empty entries left by the split
                val lim: Int =
                    it.withIndex().findLast { i -> i.value.isNotEmpty() }?.index?.plus(1) ?: 0
                // For pieces ["a", "b", "", ""] the last non-empty index is 1, so lim is 2. If
                // every piece is empty, lim is 0 and the array is empty.
                it.take(lim).toTypedArray()
            }
            .map {
                // Malformed Base64 raises DecoderException, which is wrapped as
                // DATA_STORAGE_DECRYPTION_FAILED below.
                Base64.decode(it)
            }
            .toTypedArray()
    } catch (e: UnsupportedEncodingException) {
        reportEvent(ErrorEvent(ErrorType.DECRYPTION_FAILED))
        throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
    } catch (e: DecoderException) {
        reportEvent(ErrorEvent(ErrorType.DECRYPTION_FAILED))
        throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
    } catch (e: ApiException) {
        reportEvent(ErrorEvent(ErrorType.DECRYPTION_FAILED))
        throw e
    }

    override fun decryptRaw(encrypted: EncryptedData): ByteArray = try {
        decryptBytes(encrypted)
    } catch (e: ApiException) {
        // Only an invalid-key cause dispatches a DisconnectEvent. Other errors propagate with no
        // event.
        if (e.cause is InvalidKeyException)
            reportEvent(DisconnectEvent())
        throw e
    }

    /**
     * The event is dropped when the singleton's mobileKeys is not a MobileKeysImpl.
     */
    private fun reportEvent(event: Event) {
        (MobileKeysApi.getInstance().mobileKeys as? MobileKeysImpl)?.eventDispatcher?.dispatch(event)
    }
}
