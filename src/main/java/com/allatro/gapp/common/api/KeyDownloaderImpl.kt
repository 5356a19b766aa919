/*
 * Downloads a key description over HTTP and parses it with Gson into a KiltKeyResponse, exposed as
 * an RxJava Observable. The blocking OkHttp call is wrapped in fromCallable, so it runs only on
 * subscription. The map step turns each response into a parsed object or an exception, and
 * retryWhen hands errors to the shared retry function with a limit of five.
 */
package com.allatro.gapp.common.api

import com.google.gson.Gson
import com.allatro.gapp.repo.key.model.response.KiltKeyResponse
import com.allatro.gapp.util.retryFunction
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import logging.AppLog
import rx.Observable
import java.io.IOException

class KeyDownloaderImpl(val gson: Gson, val okHttpClient: OkHttpClient): KeyDownloader {


    companion object {
        private const val RETRY_MAX_COUNT = 5
    }

    override fun getDownloadKiltKeyInfoObservable(keyRetrievalUrl: String): Observable<KiltKeyResponse> {
        return getDownloadObservable(keyRetrievalUrl).map {
            // A 202 means the key isn't ready yet; the body is closed to free the connection
            // before the exception reaches retryWhen.
            if (it.code() == 202) {
                it.body().close()
                throw KeyNotReadyException()
            } else if (it.isSuccessful) {
                // string() reads the whole body and closes it, so this branch needs no explicit
                // close.
                val body = it.body().string()
                AppLog.log("Key body is downloaded")
                val keyInfo = gson.fromJson(body, KiltKeyResponse::class.java)
                AppLog.log("Key body is parsed")
                keyInfo
            } else {
                it.body().close()
                throw IOException(it.toString())
            }
        }.retryWhen(retryFunction(RETRY_MAX_COUNT))
    }

    /**
     * Each subscription, including every resubscription made by retryWhen, issues a fresh GET.
     */
    private fun getDownloadObservable(keyRetrievalUrl: String): Observable<Response> = Observable.fromCallable {
                AppLog.log("Download KeyInfo from: $keyRetrievalUrl")
                val request = Request.Builder().url(keyRetrievalUrl).get().build()
                val response = okHttpClient.newCall(request).execute()
                AppLog.log("HTTP GET: $keyRetrievalUrl ...")
                AppLog.log("Response: $response")
                response
            }
}
