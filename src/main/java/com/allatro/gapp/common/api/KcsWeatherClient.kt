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
            // This URL is fixed, so unlike the other clients it ignores EnvironmentConfig.
            return "https://cache.example/weather/WEATHER_ID_PLACEHOLDER"
        }
    }
    var apiClient: AllatroClient = AllatroClient.ApiClientBuilder(context).setLoggingEnabled(false)
            .setEndpoint(endpoint)
            .disableSingletonCheck()
            .build()
    /**
     * No OkHttpClient is injected here, unlike the cacao and ticket clients.
     */
    var api: WeatherApi = apiClient.createService(WeatherApi::class.java)

}
