package app.ble.scan

import com.assaabloy.mobilekeys.api.tsm.Environment
import d.aa
import d.e_2
import d.g
import d.k
import d.u
import d.v
import d.y
import d.z
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import org.a.d.a.a_2
import org.c.b_2
import org.c.c_2

open class BaseHttpClient @JvmOverloads constructor(
    environments: List<Environment>? = null,
    connectTimeoutMs: Int = DEFAULT_CONNECT_TIMEOUT_MS,
    readTimeoutMs: Int = DEFAULT_READ_TIMEOUT_MS,
    writeTimeoutMs: Int = DEFAULT_WRITE_TIMEOUT_MS,
    tlsOnly: Boolean = false
) : HttpClient {
    private val logger: b_2 = c_2.a(BaseHttpClient::class.java)!!
    private val cookieJar = InMemoryCookieJar()
    private val httpClient: v

    init {
        val tlsSpecs = k.a_2(k.a).a()
        val builder = v.a_2()
            .a(connectTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .b(readTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .c(writeTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .b(true)
            .a(true)
            .c(true)
            .a(cookieJar)

        if (!tlsOnly) {
            builder.a(listOf(tlsSpecs))
        }

        environments?.let {
            val certPinner = g.a_2()
            it.forEach { env -> certPinner.a(env.host(), env.publicKey()) }
            builder.a(certPinner.a())
        }

        httpClient = builder.a()
    }

    private fun buildCall(method: HttpClient.HttpMethod, url: URL, contentType: String, body: String?): e_2 {
        val requestBuilder = y.a_2().a(url)
            .b(StringDecoder.decode("", '\u00dd', '\u0000'), contentType)
            .b(StringDecoder.decode("", '~', '\u00fc', '\u0000'), contentType)

        val requestBody = if (method != HttpClient.HttpMethod.GET && body != null) {
            val mediaType = if (body.isNotEmpty() && contentType == StringDecoder.decode("", '0', '\u0000')) {
                defaultMediaType
            } else {
                u.a(contentType)
            }
            z.a(mediaType, body)
        } else {
            null
        }
        requestBuilder.a(method.name, requestBody)

        url.userInfo?.let { userInfo ->
            val credentials = StringDecoder.decode("", '\u0097', '\u00c0', '\u0003') +
                String(a_2.b(userInfo.toByteArray(charset)), charset)
            requestBuilder.b(StringDecoder.decode("", '6', 'x', '\u0002'), credentials)
        }

        return httpClient.a(requestBuilder.a())
    }

    private fun parseResponse(response: aa, url: URL): HttpResponse {
        val code = response.b()
        val responseBody = response.e()?.d()

        if (HttpResponse.isSuccessCode(code)) {
            arrayOf<Any?>(code, url.toString(), responseBody)
        } else {
            arrayOf<Any?>(url, code, responseBody)
        }

        if (code == 503) {
            throw HttpException(StringDecoder.decode("", 'U', '\u0002'))
        }

        return HttpResponse(code, responseBody)
    }

    override fun execute(urlString: String, method: HttpClient.HttpMethod): HttpResponse {
        return executeRequest(urlString, StringDecoder.decode("", 'G', '\u00b1', '\u0001'), null, method)
    }

    override fun executeRequest(
        urlString: String,
        contentType: String,
        body: String?,
        method: HttpClient.HttpMethod
    ): HttpResponse {
        arrayOf<Any?>(method.name, urlString, body)
        try {
            val url = URL(urlString)
            val call = buildCall(method, url, contentType, body)
            val response = call.a()
            return parseResponse(response, url)
        } catch (e: Exception) {
            throw HttpException(e.message, e)
        }
    }

    override fun executeAsync(urlString: String, method: HttpClient.HttpMethod): () -> HttpResponse {
        return ReaderConnectionLambda(this, urlString, method)
    }

    override fun executeWithBody(urlString: String, body: String?, method: HttpClient.HttpMethod): HttpResponse {
        return executeRequest(urlString, StringDecoder.decode("", '\u00fa', '\u0002'), body, method)
    }

    companion object {
        const val DEFAULT_CONNECT_TIMEOUT_MS: Int = 6000
        const val DEFAULT_READ_TIMEOUT_MS: Int = 15000
        const val DEFAULT_WRITE_TIMEOUT_MS: Int = 5000

        @JvmField
        var label: String = StringDecoder.decode("", '\u009c', '\u00d8', '\u0000')

        private val charset = Charset.forName(StringDecoder.decode("", 'A', '\u0003'))
        private val defaultMediaType: u? = u.a(StringDecoder.decode("", '\u00b7', '\u0003'))
    }
}
