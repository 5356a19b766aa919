/*
 * Builds one OkHttpClient per instance, with timeouts, redirects, connection retry, a per-client
 * cookie jar, optional TLS-only specs and optional certificate pinning, and sends requests through
 * it on the calling thread. Every request path ends in executeRequest, which parses the URL, has
 * buildCall assemble headers, body and credentials, runs the call and lets parseResponse turn it
 * into an HttpResponse. Cookies from one response go out on later requests to the same host for as
 * long as the client lives. Failures, including status 503, reach callers as HttpException.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.tsm.Environment
import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import org.bouncycastle.util.encoders.Base64
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A null environments list leaves pinning off, and tlsOnly limits connections to the MODERN_TLS
 * spec; all timeouts are in milliseconds.
 */
open class BaseHttpClient @JvmOverloads constructor(
    environments: List<Environment>? = null,
    connectTimeoutMs: Int = DEFAULT_CONNECT_TIMEOUT_MS,
    readTimeoutMs: Int = DEFAULT_READ_TIMEOUT_MS,
    writeTimeoutMs: Int = DEFAULT_WRITE_TIMEOUT_MS,
    tlsOnly: Boolean = false
) : HttpClient {
    private val logger: Logger = LoggerFactory.getLogger(BaseHttpClient::class.java)!!
    private val cookieJar = InMemoryCookieJar()
    private val httpClient: OkHttpClient

    init {
        val tlsSpecs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar)

        // Without tlsOnly, OkHttp keeps its default connection specs.
        if (tlsOnly) {
            builder.connectionSpecs(listOf(tlsSpecs))
        }

        // Each environment pins its host to its public key, so a handshake with that host fails
        // unless its certificate chain matches.
        environments?.let {
            val certPinner = CertificatePinner.Builder()
            it.forEach { env -> certPinner.add(env.host(), env.publicKey()) }
            builder.certificatePinner(certPinner.build())
        }

        httpClient = builder.build()
    }

    /**
     * Both headers carry the given content type, and credentials come from the URL's user info.
     */
    private fun buildCall(method: HttpClient.HttpMethod, url: URL, contentType: String, body: String?): Call {
        val requestBuilder = Request.Builder().url(url)
            .header(StringDecoder.decode("", '\u00dd', '\u0000'), contentType)
            .header(StringDecoder.decode("", '~', '\u00fc', '\u0000'), contentType)

        // GET never sends a body, even if one is given; OkHttp rejects a null body for methods
        // such as POST or PUT, and executeRequest turns that into HttpException.
        val requestBody = if (method != HttpClient.HttpMethod.GET && body != null) {
            // Only a non-empty body with this one content type uses the shared defaultMediaType;
            // all other cases parse contentType itself.
            val mediaType = if (body.isNotEmpty() && contentType == StringDecoder.decode("", '0', '\u0000')) {
                defaultMediaType
            } else {
                MediaType.parse(contentType)
            }
            RequestBody.create(mediaType, body)
        } else {
            null
        }
        requestBuilder.method(method.name, requestBody)

        url.userInfo?.let { userInfo ->
            val credentials = StringDecoder.decode("", '\u0097', '\u00c0', '\u0003') +
                String(Base64.encode(userInfo.toByteArray(charset)), charset)
            requestBuilder.header(StringDecoder.decode("", '6', 'x', '\u0002'), credentials)
        }

        return httpClient.newCall(requestBuilder.build())
    }

    /**
     * Reading the body as a string consumes it. Status 503 throws, while every other code,
     * failures included, comes back as an HttpResponse.
     */
    private fun parseResponse(response: Response, url: URL): HttpResponse {
        val code = response.code()
        val responseBody = response.body()?.string()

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
        // Any exception, including the 503 HttpException from parseResponse, is wrapped in a new
        // HttpException that keeps its message and cause.
        try {
            val url = URL(urlString)
            val call = buildCall(method, url, contentType, body)
            val response = call.execute()
            return parseResponse(response, url)
        } catch (e: Exception) {
            throw HttpException(e.message, e)
        }
    }

    /**
     * The request is wrapped in a ReaderConnectionLambda built from this client, the URL and the
     * method.
     */
    override fun executeAsync(urlString: String, method: HttpClient.HttpMethod): () -> HttpResponse {
        return ReaderConnectionLambda(this, urlString, method)
    }

    /**
     * Same as execute, but it sends a body with a different fixed content type.
     */
    override fun executeWithBody(urlString: String, body: String?, method: HttpClient.HttpMethod): HttpResponse {
        return executeRequest(urlString, StringDecoder.decode("", '\u00fa', '\u0002'), body, method)
    }

    companion object {
        /**
         * The defaults are 6 s to connect, 15 s to read and 5 s to write.
         */
        const val DEFAULT_CONNECT_TIMEOUT_MS: Int = 6000
        const val DEFAULT_READ_TIMEOUT_MS: Int = 15000
        const val DEFAULT_WRITE_TIMEOUT_MS: Int = 5000

        /**
         * JvmField exposes this as a public, mutable static field to Java callers.
         */
        @JvmField
        var label: String = StringDecoder.decode("", '\u009c', '\u00d8', '\u0000')

        private val charset = Charset.forName(StringDecoder.decode("", 'A', '\u0003'))
        private val defaultMediaType: MediaType? = MediaType.parse(StringDecoder.decode("", '\u00b7', '\u0003'))
    }
}
