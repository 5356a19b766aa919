/*
 * Builds the weather API service against a fixed endpoint. The endpoint can be redirected by a
 * system property, and no token interceptor or OkHttp client is passed in, unlike the cacao and
 * ticket clients.
 */
package com.allatro.gapp.common.api

import android.content.Context
import com.allatro.api.v1.weather.WeatherApi
import com.allatro.api.client.ApiClient as AllatroClient
import retrofit.Endpoint

class KcsWeatherClient(context: Context) {
    private val endpoint = object : Endpoint {
        override fun getName(): String {
            return "Weather"
        }

        override fun getUrl(): String {
            // Fixed, unless the setting allatro.base.url (runs and tests) points the app elsewhere.
            return System.getProperty("allatro.base.url")?.let { "$it/weather" } ?: "https://cache.example/weather/WEATHER_ID_PLACEHOLDER"
        }
    }
    var apiClient: AllatroClient = AllatroClient.ApiClientBuilder(context).setLoggingEnabled(false)
            .setEndpoint(endpoint)
            .disableSingletonCheck()
            .build()
    var api: WeatherApi = apiClient.createService(WeatherApi::class.java)

}
