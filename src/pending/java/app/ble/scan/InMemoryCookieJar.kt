package app.ble.scan

import d.l
import d.m
import d.s

class InMemoryCookieJar : m {
    private val cookies = HashMap<String, List<l>>()

    override fun loadForRequest(url: s): List<l> = cookies[url.f()] ?: ArrayList()

    override fun saveFromResponse(url: s, cookies: MutableList<l>) {
        this.cookies[url.f()] = cookies
    }
}
