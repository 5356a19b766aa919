/*
 * Fetches weather as one Observable of a Kotlin Pair, with current conditions first and the
 * forecast second.
 */
package com.allatro.gapp.repo.command;

import com.allatro.api.v1.weather.ConditionsResponse;
import com.allatro.api.v1.weather.ForecastResponse;

import kotlin.Pair;
import rx.Observable;

public interface GetWeatherCommand {

    Observable<Pair<ConditionsResponse, ForecastResponse>> getWeather();
}
