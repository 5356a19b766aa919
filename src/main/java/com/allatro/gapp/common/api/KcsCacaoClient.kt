/*
 * Builds a Retrofit service for the cacao messages API. An Allatro ApiClient gets the cacao path
 * under the configured base URL, the cacao Gson adapters and the token-injecting request
 * interceptor. Its rest adapter builder then receives the given OkHttp client and creates the
 * service proxy.
 */
package com.allatro.gapp.common.api

import android.content.Context
import com.allatro.api.v1.cacao.MessagesApi as Kcscacao
import com.allatro.api.v1.cacao.TypeAdapterRegistrar
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.api.client.ApiClient as AllatroClient
import com.squareup.okhttp.OkHttpClient
import retrofit.client.OkClient

open class KcsCacaoClient(context: Context,
                          tokenInjector: InjectTokenInterceptor,
                          appCredentials: EnvironmentConfig,
                          okHttpClient: OkHttpClient) {
    open var apiClient: AllatroClient = AllatroClient.ApiClientBuilder(context).setLoggingEnabled(false)
                                                     .setEndpoint(KcsEndpoint(appCredentials, "cacao"))
                                                     .addGsonConfig(TypeAdapterRegistrar.getInstance())
                                                     .setRequestInterceptor(tokenInjector)
                                                     .disableSingletonCheck()
                                                     .build()
    /**
     * This initializer reads apiClient, so it must stay below it; Kotlin runs property
     * initializers top to bottom.
     */
    open var api: Kcscacao = apiClient.newRestAdapterBuilder()
            .setClient(OkClient(okHttpClient))
            .build()
            .create(Kcscacao::class.java)
}
