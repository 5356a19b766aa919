package com.allatro.gapp.repo.command

import com.allatro.api.v1.weather.ConditionsResponse
import com.allatro.api.v1.weather.ForecastResponse
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.weather.LocationQuery
import com.allatro.weather.WeatherFetcher
import rx.Observable

/** The weather now and the forecast at the current reservation's hotel, fetched together. */
class GetWeatherCommandImpl(
    private val weatherFetcher: WeatherFetcher,
    private val reservationsRepo: ReservationsRepo
) : GetWeatherCommand {
    override fun getWeather(): Observable<Pair<ConditionsResponse, ForecastResponse>> =
        reservationsRepo.currentReservationObservable.first().switchMap { reservation ->
            val hotel = reservation.affiliateData.attributes
            val query = LocationQuery(hotel.city, hotel.country, hotel.address2, hotel.province)
            Observable.zip(weatherFetcher.getConditions(query), weatherFetcher.getForecast(query)) { c, f -> Pair(c, f) }
        }
}
