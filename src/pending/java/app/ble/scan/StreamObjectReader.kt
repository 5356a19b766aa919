/*
 * Callable that returns the result of readObject on the wrapped SeosInputStream each time it is
 * invoked.
 */
package app.ble.scan

import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject

class StreamObjectReader(val stream: SeosInputStream) : () -> SeosObject {
    override fun invoke() = readNext()

    private fun readNext(): SeosObject = stream.readObject()
}
