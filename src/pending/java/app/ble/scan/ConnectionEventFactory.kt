package app.ble.scan

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.c.b_2
import org.c.c_2

class ConnectionEventFactory(
    override val label: String,
    override val registry: HandlerRegistry
) : ApduResponseHandler {
    override val logger: b_2 = c_2.a(ConnectionEventFactory::class.java)!!

    fun connectionInfoEvent(status: StatusWord): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionInfo(label, ReaderConnectionInfoType.fromStatusWord(status))

    override fun handleCommand(command: ApduCommand) {
        command.process()
    }

    override fun handleStatus(status: StatusWord): NetworkConnectionEvent = connectionInfoEvent(status)

    override fun getValue(): NetworkConnectionEvent = connectionClosedEvent()

    override fun getResult(): NetworkConnectionEvent = connectionOpenedEvent()

    fun connectionOpenedEvent(): NetworkConnectionEvent = NetworkConnectionEvent.connectionOpened(label)

    fun connectionClosedEvent(): NetworkConnectionEvent = NetworkConnectionEvent.connectionClosed(label)
}
