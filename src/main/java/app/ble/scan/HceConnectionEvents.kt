/*
 * Builds HCE reader connection events, each with a new HceSource and no info unless a type is
 * given. Opened and info events carry -1 as their code, while closed events carry the caller's
 * code.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

object HceConnectionEvents {

fun openedEvent(): HceConnectionEvent {
    return HceConnectionEvent(HceSource(),
        ReaderConnectionEventType.OPENED,
        -1,
        ReaderConnectionInfoType.INFO_NO_INFO)
}

fun closedEvent(code: Int): HceConnectionEvent {
    return HceConnectionEvent(HceSource(),
        ReaderConnectionEventType.CLOSED,
        code,
        ReaderConnectionInfoType.INFO_NO_INFO)
}

fun infoEvent(type: ReaderConnectionInfoType): HceConnectionEvent {
    return HceConnectionEvent(HceSource(), ReaderConnectionEventType.INFO, -1, type)
}
}
