/*
 * Declares the Retrofit endpoints for forecast, ten-day, hourly and current-conditions requests,
 * each returning an RxJava Observable of the parsed reply. Every kind comes in two forms: one
 * takes a single location query, the other takes state and city as separate path segments.
 */
package com.allatro.api.v1.weather;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface WeatherApi {

    /**
     * The path templates below start with a slash and carry no host, so they need a base URL such
     * as this one.
     */
    String DEFAULT_URL = "https://cache.example/weather/YOUR_API_KEY";

    @GET("/forecast/q/{locationQuery}.json")
    Observable<ForecastResponse> weatherForecast(@Path(value = "locationQuery") String locationQuery);

    @GET("/forecast/q/{state}/{city}.json")
    Observable<ForecastResponse> weatherForecast(@Path(value = "state") String state, @Path(value = "city") String city);

    @GET("/forecast10day/q/{locationQuery}.json")
    Observable<ForecastResponse> weatherForecast10Day(@Path(value = "locationQuery") String locationQuery);

    @GET("/forecast10day/q/{state}/{city}.json")
    Observable<ForecastResponse> weatherForecast10Day(@Path(value = "state") String state, @Path(value = "city") String city);

    /**
     * Hourly replies are not mapped to a model class and arrive as a generic Object.
     */
    @GET("/hourly/q/{locationQuery}.json")
    Observable<Object> weatherForecastHourly(@Path(value = "locationQuery") String locationQuery);

    @GET("/hourly/q/{state}/{city}.json")
    Observable<Object> weatherForecastHourly(@Path(value = "state") String state, @Path(value = "city") String city);

    @GET("/conditions/q/{locationQuery}.json")
    Observable<ConditionsResponse> weatherConditions(@Path(value = "locationQuery") String locationQuery);

    @GET("/conditions/q/{state}/{city}.json")
    Observable<ConditionsResponse> weatherConditions(@Path(value = "state") String state, @Path(value = "city") String city);

}
