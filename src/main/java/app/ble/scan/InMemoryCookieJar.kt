/*
 * Stores cookies in memory per host, so they are lost when the jar is dropped.
 */
package app.ble.scan

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class InMemoryCookieJar : CookieJar {
    private val cookies = HashMap<String, List<Cookie>>()

    /**
     * An unknown host gets a new empty list.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies[url.host()] ?: ArrayList()

    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        // Incoming cookies replace stored ones with the same name, so stored a, b plus incoming b'
        // leaves a, b'.
        this.cookies[url.host()] = loadForRequest(url).filter { old -> cookies.none { it.name() == old.name() } } + cookies
    }
}
