package com.allatro.gapp.common.api

import android.content.Context
import com.allatro.api.v1.account.Kcsaccount
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.restapi.v1.AllatroClient

open class KcsAccountClient(context: Context, appCredentials: EnvironmentConfig) {

    open var authClient: AllatroClient
    open var api: Kcsaccount

    init {
        // There is no request interceptor here, so calls to the account base URL carry no bearer
        // token.
        authClient = AllatroClient.Builder(context).setLoggingEnabled(false).
                setBaseUrl(appCredentials.accountBaseUrl).disableSingleton().build()
        api = authClient.api(Kcsaccount::class.java)
    }

}
