/*
 * Adapts a ReaderSession to a channel that SessionOpener opens on first use. Construction starts
 * the coordinator and publishes context.value. process forwards each command's bytes and hands any
 * non-success status word to a StatusWordHandler. close shuts the channel, passes the coordinator
 * to the context, then publishes context.result.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

class CardReaderSession(
    mobileKeys: MobileKeys, val context: ApduResponseHandler
) : ReaderSession {

    /**
     * Opened on first access by isSessionOpen, process or close, so close also opens it if nothing
     * touched it earlier.
     */
    private val cardSession by lazy(SessionOpener(mobileKeys))
    private val coordinator = CardSessionCoordinator(
        (mobileKeys as MobileKeysImpl).eventDispatcher
    )

    init {
        coordinator.start()
        context.registry.publish(context.value)
    }

    override fun close() {
        context.logger
        cardSession.close()
        context.handleCommand(coordinator)
        context.registry.publish(context.result)
    }

    override fun isSessionOpen(): Boolean = cardSession.isOpen

    override fun process(apdu: ApduCommand): ApduResult {
        val function = StatusWordHandler(this)
        return try {
            val response = cardSession.sendApdu(apdu.toBytes())
            val statusWord = response.status
            if (statusWord != StatusWord.NO_ERROR) {
                function(statusWord)
            }
            ApduResult(response.data)
        } catch (e: Exception) {
            val cause = e as? StatusWordException
            val statusWord = cause?.statusWord
            // When the exception is not a StatusWordException, the returned bytes are
            // FILE_NOT_FOUND, while the handler is given UNKNOWN.
            val bytes = (statusWord ?: StatusWord.FILE_NOT_FOUND).toBytes()
            context.logger
            function(statusWord ?: StatusWord.UNKNOWN)
            ApduResult(bytes)
        }
    }
}
