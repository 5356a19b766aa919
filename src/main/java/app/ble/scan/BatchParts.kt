package app.ble.scan

import com.assaabloy.mobilekeys.api.MobileKeysCallback

/** Runs a batch of steps. */
interface BatchExecutor {
    fun execute(): ExecutionResult
}

/** How a batch ended: [complete] tells whoever waits for it, and whether it succeeded. */
interface ExecutionResult {
    fun complete(): Boolean
}

class BooleanResult(private val value: Boolean) : ExecutionResult {
    override fun complete() = value
}

class CallbackResult(private val callback: MobileKeysCallback) : ExecutionResult {
    override fun complete(): Boolean {
        callback.onCompleted()
        return true
    }
}

/** The endpoint (this phone's registration with the credential service) and until when it holds. */
class KeyMetadata(val endpoint: String?, private val validUntil: Long = Long.MAX_VALUE) {
    fun isEndpointValid() = endpoint != null && System.currentTimeMillis() < validUntil
}

/** How a batch step is named in its reports. */
fun describe(handler: ResourceHandler) = simpleNameOf(handler)
