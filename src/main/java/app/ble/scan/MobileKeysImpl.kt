package app.ble.scan

import android.content.Context
import com.assaabloy.mobilekeys.api.EndpointInfo
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.SeosCredential
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * The wallet behind [com.assaabloy.mobilekeys.api.MobileKeysApi]: the keys issued to this phone,
 * the lease that lets one reader at a time use them, and the dispatcher of its events. The keys
 * come from the credential service at [credentialServiceUrl].
 */
class MobileKeysImpl(context: Context, private val credentialServiceUrl: String?) : MobileKeys {

    private val keys = CopyOnWriteArrayList<MobileKey>()

    /** The code the endpoint was set up with, which names it to the credential service. */
    @Volatile private var invitationCode: String? = null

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

    /** The credential answers for the card the opening was started for: its lock service code. */
    override fun openReaderSession(): ReaderSession =
        SeosCredential(listMobileKeys(), MobileKeysApi.getInstance().readerConnectionController.scanConfiguration.lockServiceCodeUuids().keys)

    /** A readback goes to the credential service; this wallet keeps no copy apart from it, so there is nothing to do. */
    override fun scheduleReadback() {}

    /** The credential service personalises the endpoint with a code it knows; an unknown code fails the setup. */
    override fun endpointSetup(callback: MobileKeysCallback, invitationCode: String) {
        require(invitationCode.isNotBlank()) { "No invitation code" }
        issuedCards(invitationCode)
        this.invitationCode = invitationCode
        callback.onCompleted()
    }

    /** The keys the credential service issued to this endpoint come into the wallet ([storeKey]). */
    override fun endpointUpdate(callback: MobileKeysCallback) {
        val cards = issuedCards(checkNotNull(invitationCode) { "The endpoint is not set up" })
        for (i in 0 until cards.length()) cards.getJSONObject(i).let { storeKey(MobileKey(it.getString("card_number"), it.getString("label"))) }
        callback.onCompleted()
    }

    override fun unregisterEndpoint(callback: MobileKeysCallback) {
        keys.clear()
        invitationCode = null
        callback.onCompleted()
    }

    private fun issuedCards(code: String): JSONArray =
        JSONObject(URL("${checkNotNull(credentialServiceUrl) { "No credential service" }}/assaabloy/endpoints/$code/keys").readText()).getJSONArray("keys")
}
