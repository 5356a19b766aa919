/*
 * Declares a single reactive weather lookup whose flag chooses metric units.
 */
package com.allatro.gapp.repo;

import com.allatro.gapp.ui.reservation.details.WeatherModel;

import rx.Observable;

public interface WeatherRepo {

	Observable<WeatherModel> getWeather(boolean useMetricSystem);
}
