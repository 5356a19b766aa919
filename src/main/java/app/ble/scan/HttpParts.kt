package app.ble.scan

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.tsm.Environment
import java.io.IOException

interface HttpClient {
    enum class HttpMethod { GET, POST, PUT, PATCH, DELETE }

    fun execute(urlString: String, method: HttpMethod): HttpResponse
    fun executeRequest(urlString: String, contentType: String, body: String?, method: HttpMethod): HttpResponse
    fun executeAsync(urlString: String, method: HttpMethod): () -> HttpResponse
    fun executeWithBody(urlString: String, body: String?, method: HttpMethod): HttpResponse

    /** A request to run later, e.g. on a background task. */
    fun createRequest(urlString: String, method: HttpMethod) = executeAsync(urlString, method)
}

class HttpResponse(val code: Int, private val body: String?) {
    fun isSuccessful() = isSuccessCode(code)
    fun body() = body

    companion object {
        @JvmStatic
        fun isSuccessCode(code: Int) = code in 200..299
    }
}

class HttpException @JvmOverloads constructor(message: String?, cause: Throwable? = null) : IOException(message, cause)

object Defaults {
    /** No certificate pinning. */
    @JvmField
    val EMPTY_ENVIRONMENTS: List<Environment> = emptyList()
}

/** The preferences the SDK keeps its event settings in. */
object PreferencesFactory {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PreferencesFactory::class.java.name, Context.MODE_PRIVATE)
}
