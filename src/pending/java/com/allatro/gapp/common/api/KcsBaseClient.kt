package com.allatro.gapp.common.api

import android.content.Context
import android.os.Parcelable
import com.allatro.api.v1.Kcsbase
import com.allatro.api.v1.converter.JsonApiConverter
import com.allatro.gapp.common.deserializer.ParcelableJsonDeserializer
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.restapi.v1.AllatroClient
import com.squareup.okhttp.OkHttpClient
import retrofit.client.OkClient

open class KcsBaseClient(context: Context, tokenInjector : InjectTokenInterceptor,
                         appCredentials: EnvironmentConfig, okHttpClient: OkHttpClient) {

    /**
     * Every request passes through tokenInjector, and Parcelable-typed values are read by
     * ParcelableJsonDeserializer.
     */
    open var apiClient :AllatroClient = AllatroClient.Builder(context).setLoggingEnabled(false).
            setEndpoint(PathEndpoint(appCredentials, "v1")).
            setRequestInterceptor(tokenInjector).
            addGsonConfig { gsonBuilder ->
                gsonBuilder.registerTypeAdapter(Parcelable::class.java, ParcelableJsonDeserializer())
            }.
            disableSingleton().build()
    open var api: Kcsbase

    init {
        // The adapter sends over the given okHttpClient and converts with JsonApiConverter using
        // apiClient's configured Gson.
        api = apiClient.createRestAdapterBuilder().
                setClient(OkClient(okHttpClient)).
                setConverter(JsonApiConverter(apiClient.gson)).
                build().create(Kcsbase::class.java)
    }

}
