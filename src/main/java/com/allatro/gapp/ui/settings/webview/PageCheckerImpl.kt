/*
 * Probes a URL with a blocking GET, answering true only for a 2xx reply; I/O failures yield false.
 */
package com.allatro.gapp.ui.settings.webview

import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import java.io.IOException

class PageCheckerImpl(private val httpClient: OkHttpClient) : PageChecker {

    override fun isThere(url: String): Boolean {

        val headRequest = Request.Builder().get().url(url).build()
        return try {
            val response = httpClient.newCall(headRequest).execute()
            // Closes the body once the status is read.
            response.body().use { response.isSuccessful }

        } catch (ex: IOException) {
            false
        }
    }
}
