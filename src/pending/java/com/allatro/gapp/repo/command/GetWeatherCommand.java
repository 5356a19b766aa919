package com.allatro.gapp.repo.command;

import com.allatro.api.v1.weather.ConditionsResponseModel;
import com.allatro.api.v1.weather.ForecastResponseModel;

import kotlin.Pair;
import rx.Observable;

/**
 * Emits current conditions and the forecast together as one pair.
 */
public interface GetWeatherCommand {

    Observable<Pair<ConditionsResponseModel, ForecastResponseModel>> getWeather();
}
