/*
 * Builds a WeatherModel from a pair of current-conditions and forecast responses. The metric flag
 * picks Celsius or Fahrenheit for the current temperature and the forecast high and low, and each
 * value is converted to Int. Forecast values come from the earliest forecast day by epoch. They
 * are null when there are no forecast days.
 */
package com.allatro.gapp.repo

import com.allatro.api.v1.weather.ConditionsResponse
import com.allatro.api.v1.weather.ForecastDay
import com.allatro.api.v1.weather.ForecastResponse
import com.allatro.gapp.ui.reservation.details.WeatherModel
import rx.functions.Func1

internal class WeatherMapper(
    private val useMetricSystem: Boolean
) : Func1<Pair<ConditionsResponse, ForecastResponse>, WeatherModel> {

    override fun call(
        pair: Pair<ConditionsResponse, ForecastResponse>
    ): WeatherModel = toWeatherModel(pair)

    private fun toWeatherModel(pair: Pair<ConditionsResponse, ForecastResponse>): WeatherModel {

        val (currentWeather, forecastResponse) = pair
        val forecast = forecastResponse.forecast
        // Earliest forecast day, or null when the forecast has no days
        val forecastDay: ForecastDay? = forecast.simpleForecast.forecastDays.minByOrNull {
            it.date.epoch
        }

        val temperatureNumber = currentWeather.currentObservation.run {
            when (useMetricSystem) {
                true -> tempC
                else -> tempF
            }.toInt()
        }

        val currentConditionsNumber = currentWeather.currentObservation.conditions
        // A missing forecast day or a missing high leaves this null instead of failing. The low
        // below follows the same rule.
        val forecastHighNumber = forecastDay?.high?.run {
            when (useMetricSystem) {
                true -> celsius
                else -> fahrenheit
            }
        }?.toInt()
        val forecastLowNumber = forecastDay?.low?.run {
            when (useMetricSystem) {
                true -> celsius
                else -> fahrenheit
            }
        }?.toInt()

        val forecastConditions = forecastDay?.conditions

        // The three forecast fields may be null. The current temperature and conditions come
        // straight from the observation.
        return WeatherModel(
            temperatureNumber,
            currentConditionsNumber,
            forecastHighNumber,
            forecastLowNumber,
            forecastConditions
        )

    }
}
