/*
 * Declares the contract for APDU response handling: handleStatus returns null unless overridden,
 * and implementers must handle each command.
 */
package app.ble.scan

import com.assaabloy.seos.access.apdu.StatusWord

import org.slf4j.Logger

interface ApduResponseHandler {
    val logger: Logger

    val result: Any?

    val value: Any?

    fun handleStatus(sw: StatusWord): Any? {
        return null
    }

    fun handleCommand(command: ApduCommand)

    val label: String?

    val registry: ReceiverRegistry
}
