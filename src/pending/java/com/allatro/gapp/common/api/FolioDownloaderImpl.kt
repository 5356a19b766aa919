package com.allatro.gapp.common.api

import com.google.gson.Gson
import com.allatro.api.v1.folio.Folio
import com.allatro.gapp.util.retryFunction
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import f.a.a_2
import rx.Observable
import java.io.IOException

class FolioDownloaderImpl(val gson: Gson, val okHttpClient: OkHttpClient) : FolioDownloader {

    companion object {
        val RETRY_MAX_COUNT = 5
    }

    override fun getDownloadFolioObservable(folioRetrievalUrl: String): Observable<Folio> {
        // fromCallable defers the blocking HTTP call until subscription, so each retry
        // resubscribes and sends a fresh request.
        return Observable.fromCallable {
            a_2.b("Download Folio from: $folioRetrievalUrl")
            val httpRequest = Request.Builder().url(folioRetrievalUrl).get().build()
            val httpResponse = okHttpClient.newCall(httpRequest).execute()

            a_2.b("HTTP GET: $folioRetrievalUrl ...")
            a_2.b("Response: $httpResponse; body= ${httpResponse.body()}")
            httpResponse
        }
        .map { httpResponse: Response ->
            if (!httpResponse.isSuccessful()) throw IOException(httpResponse.toString())
            val folio = gson.fromJson(httpResponse.body().f(), Folio::class.java)
            a_2.b("Got Folio: $folio")
            return@map folio
        }
        .retryWhen(retryFunction(RETRY_MAX_COUNT))

    }
}
