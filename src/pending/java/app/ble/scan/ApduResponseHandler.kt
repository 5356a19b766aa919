package app.ble.scan

import com.assaabloy.seos.access.apdu.StatusWord

import org.c.b_2

interface ApduResponseHandler {
    val logger: b_2

    val result: Any?

    val value: Any?

    fun handleStatus(sw: StatusWord): Any? {
        return null
    }

    fun handleCommand(command: ApduCommand)

    val label: String?

    val registry: ReceiverRegistry?
}
