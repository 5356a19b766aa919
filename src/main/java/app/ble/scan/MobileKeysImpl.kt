package app.ble.scan

import android.content.Context
import com.assaabloy.mobilekeys.api.EndpointInfo
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.SeosCredential
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The wallet behind [com.assaabloy.mobilekeys.api.MobileKeysApi]: the keys issued to this phone,
 * the lease that lets one reader at a time use them, and the dispatcher of its events.
 */
class MobileKeysImpl(context: Context) : MobileKeys {

    private val keys = CopyOnWriteArrayList<MobileKey>()

    /** Held by the reader session that is using the keys. */
    internal val keyLease = TimedLease()

    val eventDispatcher: EventDispatcher = LoggingListener()

    /** Puts a key issued by the credential service into the wallet, in place of one with its card number. */
    fun storeKey(key: MobileKey) {
        keys.removeAll { it.cardNumber == key.cardNumber }
        keys += key
    }

    override fun listMobileKeys(): List<MobileKey> = keys.toList()

    /** The endpoint is personalised once it holds keys. */
    override fun getEndpointInfo() = EndpointInfo(keys.isNotEmpty())

    override fun openReaderSession(): ReaderSession = SeosCredential(listMobileKeys())

    /** A readback goes to the credential service; this wallet keeps no copy apart from it, so there is nothing to do. */
    override fun scheduleReadback() {}

    /**
     * The credential service personalises the endpoint with the code and delivers its keys
     * ([storeKey]); it is not part of this build, so setup and update only complete.
     */
    override fun endpointSetup(callback: MobileKeysCallback, invitationCode: String) {
        require(invitationCode.isNotBlank()) { "No invitation code" }
        callback.onCompleted()
    }

    override fun endpointUpdate(callback: MobileKeysCallback) = callback.onCompleted()

    override fun unregisterEndpoint(callback: MobileKeysCallback) {
        keys.clear()
        callback.onCompleted()
    }
}
