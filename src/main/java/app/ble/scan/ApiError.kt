/*
 * Builds ERROR events for the profile base with two keyed fields: the numeric error code under the
 * first key and, under the second, either 0 or the name of an internal error code.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class ApiError : ProfileBase {
    constructor(errorCode: Int) : super(
        Event.EventType.ERROR,
        keyCodeA to errorCode,
        keyCodeB to 0
    )

    constructor(errorCode: Int, code: InternalErrorCode) : super(
        Event.EventType.ERROR,
        keyCodeA to errorCode,
        keyCodeB to code.name
    )

    companion object {
        private var keyCodeA = StringDecoder.decodeKeyed("", '.', '\u00e9', '\u0003')
        private var keyCodeB = StringDecoder.decode("", 'O', '\u0000')
    }
}
