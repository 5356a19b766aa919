/*
 * Assembles ApduBatchProcessor instances that share the dispatcher given at construction.
 * createProviders combines a token store, protocol handler and status checker built from the
 * context, in that order. createSession uses a single endpoint checker built from the key metadata
 * and also passes the callback.
 */
package app.ble.scan

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

class SessionFactory(context: Context, dispatcher: EventDispatcher) : SessionProvider {
    private val context = context
    private val settings = dispatcher

    override fun createProviders(): ApduBatchProcessor {
        val ts = TokenStore(context)
        val ph = ProtocolHandlerB(context)
        val sc = StatusChecker(context)
        val providers = listOf(ts, ph, sc)
        return ApduBatchProcessor(providers, settings)
    }

    override fun createSession(callback: MobileKeysCallback, httpClient: HttpClient, connectionOptions: ConnectionOptions, keyMetadata: KeyMetadata, queue: Queue<PendingCommand>, properties: List<ApplicationProperty>): ApduBatchProcessor {
        val ec = EndpointChecker(keyMetadata)
        val providers = listOf(ec)
        return ApduBatchProcessor(providers, settings, callback)
    }
}
