package app.ble.scan

import com.assaabloy.mobilekeys.api.tsm.Environment
import org.c.b_2
import org.c.c_2

class DefaultHttpClient : BaseHttpClient {
    constructor() : super(Defaults.EMPTY_ENVIRONMENTS)
    constructor(connectTimeoutMs: Int, readTimeoutMs: Int, writeTimeoutMs: Int)
        : super(Defaults.EMPTY_ENVIRONMENTS, connectTimeoutMs, readTimeoutMs, writeTimeoutMs, tlsOnly = false)
    constructor(environment: Environment) : super(listOf(environment)) {
        arrayOf<Any?>(environment.displayName(), environment.url(), environment.publicKey())
    }

    private val logger: b_2 = c_2.a(DefaultHttpClient::class.java)!!

    companion object {
        @JvmField
        var label: String = StringDecoder.decode("", '\u008a', '\u0003')
    }

}
