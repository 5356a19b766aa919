/*
 * Builds an API client aimed at the account base URL from the environment config, with logging off
 * and the singleton check disabled. The OAuth service interface is then created from that client.
 */
package com.allatro.gapp.common.api

import android.content.Context
import com.allatro.api.v1.auth.OAuthApi as Kcsaccount
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.api.client.ApiClient as AllatroClient

open class KcsAccountClient(context: Context, appCredentials: EnvironmentConfig) {

    var authClient: AllatroClient
    var api: Kcsaccount

    init {
        authClient = AllatroClient.ApiClientBuilder(context).setLoggingEnabled(false).
                setBaseUrl(appCredentials.accountBaseUrl).disableSingletonCheck().build()
        api = authClient.createService(Kcsaccount::class.java)
    }

}
