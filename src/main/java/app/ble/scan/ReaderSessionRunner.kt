/*
 * Runs one reader session over a SeosResource. Commands come from a CommandSequence until it
 * yields null, each is processed by a CardReaderSession, and each reply is written back to the
 * resource. transferResource returns true when the sequence ends and false when the resource
 * fails, and it reports that failure as an unknown status.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.StatusWord
import kotlin.io.use

object ReaderSessionRunner {

    @JvmStatic
    fun transferResource(mk: MobileKeys, client: ApduResponseHandler,
                         resource: SeosResource): Boolean {
        // The resource and session are registered before open, so the scope that use closes on
        // every exit holds both even if open throws.
        return CloseableScope().use { scope ->

            scope.register(resource)
            val readerSession = scope.register(createReaderSession(mk, client))

            try {
                //establish a connection to the resource
                resource.open()

                //send commands to the reader session until stop condition is encountered
                generateSequence(CommandSequence(resource))
                    .forEach { command -> resource.write(readerSession.process(command)) }

                true
            } catch (ex: SeosResourceException) {
                client.apply {

                    logger

                    // Only SeosResourceException is caught here; the handler maps the unknown
                    // status, and only a non-null result is sent to its registry.
                    handleStatus(StatusWord.UNKNOWN)?.let {
                        registry.notifyResult(it)
                    }
                }
                false
            }

        }
    }

    @JvmStatic
    fun createReaderSession(mk: MobileKeys, client: ApduResponseHandler): ReaderSession {
        return CardReaderSession(mk, client)
    }
}
