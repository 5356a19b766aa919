/*
 * Wraps one HTTP call as a function, so each invoke runs path with method on httpClient.
 */
package app.ble.scan

class ReaderConnectionLambda(
    val httpClient: BaseHttpClient,
    val path: String,
    val method: HttpClient.HttpMethod
) : () -> HttpResponse {

    override fun invoke(): HttpResponse {
        return httpClient.execute(path, method)
    }
}
