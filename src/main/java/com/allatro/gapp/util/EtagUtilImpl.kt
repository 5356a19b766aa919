/*
 * Emits a URL's ETag header value, stripped of every double quote, by issuing a GET; a non-success
 * status or a missing header fails the stream with IOException.
 */
package com.allatro.gapp.util

import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import rx.Observable
import java.io.IOException

class EtagUtilImpl(val client: OkHttpClient) : EtagUtil {

    override fun getEtag(url: String): Observable<String> {
        // Nothing is sent until subscription, and execute() blocks whichever thread subscribes.
        return Observable.fromCallable {
            val request = Request.Builder().url(url).get().build()
            client.newCall(request).execute().let { response ->
                response.body()?.use {
                    if (!response.isSuccessful)
                        throw IOException("Unexpected code " + response)
                    val etag = response.header("ETag") ?: throw IOException("No ETag header in " + response)
                    return@fromCallable etag.replace("\"", "")
                }
            }
        }
    }
}
