/*
 * Fetches weather through the injected command and maps each emitted pair of responses into a
 * WeatherModel, in metric or imperial units as the caller requests.
 */
package com.allatro.gapp.repo

import com.allatro.gapp.repo.command.GetWeatherCommand
import com.allatro.gapp.ui.reservation.details.WeatherModel
import rx.Observable

/**
 * Represents Implementation of [WeatherRepo]
 */
class WeatherRepoImpl(
    private val getWeatherCommand: GetWeatherCommand,
) : WeatherRepo {

    override fun getWeather(useMetricSystem: Boolean): Observable<WeatherModel> = getWeatherCommand.getWeather()
        .map(WeatherMapper(useMetricSystem))
}
