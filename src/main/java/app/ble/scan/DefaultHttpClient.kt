/*
 * Pins nothing beyond Defaults.EMPTY_ENVIRONMENTS, or pins exactly one environment's host and key,
 * while inheriting all request handling from BaseHttpClient.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.tsm.Environment
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DefaultHttpClient : BaseHttpClient {
    constructor() : super(Defaults.EMPTY_ENVIRONMENTS)
    constructor(connectTimeoutMs: Int, readTimeoutMs: Int, writeTimeoutMs: Int)
        : super(Defaults.EMPTY_ENVIRONMENTS, connectTimeoutMs, readTimeoutMs, writeTimeoutMs, tlsOnly = false)
    /**
     * Trust is limited to this single environment's host and public key.
     */
    constructor(environment: Environment) : super(listOf(environment)) {
        arrayOf<Any?>(environment.displayName(), environment.url(), environment.publicKey())
    }

    private val logger: Logger = LoggerFactory.getLogger(DefaultHttpClient::class.java)!!

    companion object {
        @JvmField
        var label: String = StringDecoder.decode("", '\u008a', '\u0003')
    }

}
