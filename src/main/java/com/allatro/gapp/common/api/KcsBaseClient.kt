/*
 * Builds the main v1 API client. Its endpoint comes from the environment config, its requests pass
 * through the token injector, and its Gson decodes Parcelable with a custom deserializer. The
 * service interface is created on a separate rest adapter.
 */
package com.allatro.gapp.common.api

import android.content.Context
import android.os.Parcelable
import com.allatro.api.v1.ApiService as Kcsbase
import com.allatro.api.v1.converter.JsonApiConverter
import com.allatro.gapp.common.deserializer.ParcelableJsonDeserializer
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.api.client.ApiClient as AllatroClient
import com.squareup.okhttp.OkHttpClient
import retrofit.client.OkClient

open class KcsBaseClient(context: Context, tokenInjector : InjectTokenInterceptor,
                         appCredentials: EnvironmentConfig, okHttpClient: OkHttpClient) {

    open var apiClient :AllatroClient = AllatroClient.ApiClientBuilder(context).setLoggingEnabled(false).
            setEndpoint(KcsEndpoint(appCredentials, "v1")).
            setRequestInterceptor(tokenInjector).
            addGsonConfig { gsonBuilder ->
                gsonBuilder.registerTypeAdapter(Parcelable::class.java, ParcelableJsonDeserializer())
            }.
            disableSingletonCheck().build()
    var api: Kcsbase

    /**
     * Runs after the apiClient initializer, so apiClient is already set here. The adapter sends
     * requests over the given OkHttpClient and converts them with a JSON API converter that wraps
     * apiClient's Gson.
     */
    init {
        api = apiClient.newRestAdapterBuilder().
                setClient(OkClient(okHttpClient)).
                setConverter(JsonApiConverter(apiClient.getGson())).
                build().create(Kcsbase::class.java)
    }

}
