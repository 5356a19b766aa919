/*
 * Passes a status word through the session's context and notifies its registry only when
 * handleStatus returns a non-null result.
 */
package app.ble.scan

import com.assaabloy.seos.access.apdu.StatusWord

class StatusWordHandler(val cardReaderSession: CardReaderSession) : Function1<StatusWord, Unit?> {

    override fun invoke(status: StatusWord): Unit? {
        return cardReaderSession.context.handleStatus(status)?.let {
            cardReaderSession.context.registry.notifyResult(it)
        }
    }
}
