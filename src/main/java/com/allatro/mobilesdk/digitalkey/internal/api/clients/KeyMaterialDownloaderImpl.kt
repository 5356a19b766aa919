/*
 * Fetches key material with a blocking GET and maps the HTTP status into a Maybe: 202 completes
 * empty, other success codes are parsed by Gson into the requested class, and any other code fails
 * with an IOException.
 */
package com.allatro.mobilesdk.digitalkey.internal.api.clients

import com.google.gson.Gson
import com.allatro.android.logger.Logger
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import io.reactivex.Maybe
import java.io.IOException

internal class KeyMaterialDownloaderImpl(
    private val gson: Gson,
    private val okHttpClient: OkHttpClient,
    private val logger: Logger
) : KeyMaterialDownloader {
    override fun <T> downloadKeyMaterial(keyRetrievalUrl: String, responseClass: Class<T>): Maybe<T> {
        return safeSingleFromRunnable(logger) {
            okHttpClient.newCall(
                Request.Builder()
                    .url(keyRetrievalUrl)
                    .get()
                    .build()
            ).execute()
        }.flatMapMaybe { response ->
            when {
                // Checked before isSuccessful, since 202 is a success code and would otherwise be
                // parsed as JSON.
                response.code() == 202 -> {
                    response.body().close()
                    Maybe.empty<T>()
                }
                response.isSuccessful -> {
                    // string() reads the whole body and closes it, so no explicit close is needed
                    // here.
                    val reader = response.body().string()
                    Maybe.just(gson.fromJson(reader, responseClass))
                }
                else -> {
                    response.body().close()
                    Maybe.error(IOException(response.toString()))
                }
            }
        }
    }
}
