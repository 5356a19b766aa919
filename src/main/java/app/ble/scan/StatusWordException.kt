/*
 * Carries a status word alongside a key-library exception, with the error code either fixed to an
 * internal error or copied from a wrapped key exception.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.apdu.StatusWord

class StatusWordException : MobileKeysException {
    val statusWord: StatusWord

    /**
     * Casting null to Throwable? selects the constructor below rather than the MobileKeysException
     * one, so an exception with no cause gets the internal error code.
     */
    constructor(message: String, statusWord: StatusWord) : this(message, null as Throwable?, statusWord)

    constructor(message: String, cause: Throwable?, statusWord: StatusWord) : super(
        message,
        MobileKeysApiErrorCode.INTERNAL_ERROR,
        cause,
        statusWord
    ) {
        this.statusWord = statusWord
    }

    /**
     * Unlike the Throwable overload, this one keeps the cause's own error code.
     */
    constructor(message: String, cause: MobileKeysException, statusWord: StatusWord) : super(
        message,
        cause.getErrorCode(),
        cause,
        statusWord
    ) {
        this.statusWord = statusWord
    }
}
