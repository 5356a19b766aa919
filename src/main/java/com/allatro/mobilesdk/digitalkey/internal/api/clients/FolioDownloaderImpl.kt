/*
 * Declares a downloader that holds a Gson instance, an OkHttp client and a logger, and adds no
 * members.
 */
package com.allatro.mobilesdk.digitalkey.internal.api.clients

import com.google.gson.Gson
import com.allatro.android.logger.Logger
import com.squareup.okhttp.OkHttpClient

internal class FolioDownloaderImpl(
    private val gson: Gson,
    private val okHttpClient: OkHttpClient,
    private val logger: Logger
) : FolioDownloader
