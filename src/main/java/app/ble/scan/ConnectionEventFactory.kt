/*
 * Turns connection milestones and APDU status words into NetworkConnectionEvent values, each
 * tagged with the constructor's label. Through the ApduResponseHandler contract, value yields a
 * connection-opened event, result yields a connection-closed event, and handleStatus yields a
 * connection-info event. Each getter builds a new event on every read.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConnectionEventFactory(
    override val label: String,
    override val registry: ReceiverRegistry
) : ApduResponseHandler {
    override val logger: Logger = LoggerFactory.getLogger(ConnectionEventFactory::class.java)!!

    fun connectionInfoEvent(status: StatusWord): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionInfo(label, ReaderConnectionInfoType.fromStatusWord(status))

    /**
     * Processing is left entirely to the command.
     */
    override fun handleCommand(command: ApduCommand) {
        command.process()
    }

    override fun handleStatus(status: StatusWord): NetworkConnectionEvent = connectionInfoEvent(status)

    override val value: NetworkConnectionEvent get() = connectionOpenedEvent()

    override val result: NetworkConnectionEvent get() = connectionClosedEvent()

    fun connectionOpenedEvent(): NetworkConnectionEvent = NetworkConnectionEvent.connectionOpened(label)

    fun connectionClosedEvent(): NetworkConnectionEvent = NetworkConnectionEvent.connectionClosed(label)
}
