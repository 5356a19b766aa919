/*
 * Builds a cold Observable that fetches a Folio with a blocking HTTP GET when subscribed and
 * parses the JSON body with Gson. Any failure in the request, status check or parsing goes to
 * retryWhen.
 */
package com.allatro.gapp.common.api

import com.google.gson.Gson
import com.allatro.api.v1.folio.Folio
import com.allatro.gapp.util.retryFunction
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import timber.log.Timber
import rx.Observable
import java.io.IOException

class FolioDownloaderImpl(val gson: Gson, val okHttpClient: OkHttpClient) : FolioDownloader {

    companion object {
        val RETRY_MAX_COUNT = 5
    }

    override fun getDownloadFolioObservable(folioRetrievalUrl: String): Observable<Folio> {
        return Observable.fromCallable {
            Timber.d("Download Folio from: $folioRetrievalUrl")
            val httpRequest = Request.Builder().url(folioRetrievalUrl).get().build()
            val httpResponse = okHttpClient.newCall(httpRequest).execute()

            Timber.d("HTTP GET: $folioRetrievalUrl ...")
            Timber.d("Response: $httpResponse; body= ${httpResponse.body()}")
            httpResponse
        }
        .map { httpResponse: Response ->
            if (!httpResponse.isSuccessful()) {
                httpResponse.body().close()
                throw IOException(httpResponse.toString())
            }
            // string() reads the whole body and consumes it, so it can be read only once.
            val folio = gson.fromJson(httpResponse.body().string(), Folio::class.java)
            Timber.d("Got Folio: $folio")
            return@map folio
        }
        .retryWhen(retryFunction(RETRY_MAX_COUNT))

    }
}
