/*
 * Implements a Retrofit Endpoint whose URL is the configured base URL with each given path segment
 * appended in order, rebuilt on every getUrl call.
 */
package com.allatro.gapp.common.api

import android.net.Uri
import com.allatro.gapp.common.config.EnvironmentConfig
import retrofit.Endpoint

/** Allows to create endpoint with path appended to url   */
class KcsEndpoint(val appCredentials: EnvironmentConfig, vararg val appendPath: String) : Endpoint {
    override fun getUrl(): String {
        val builder = Uri.parse(appCredentials.baseUrl).buildUpon()
        for (s in appendPath) {
            builder.appendPath(s)
        }
        return builder.build().toString()
    }

    override fun getName() = appCredentials.baseUrl
}
