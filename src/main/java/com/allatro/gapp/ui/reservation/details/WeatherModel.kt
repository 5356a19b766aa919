package com.allatro.gapp.ui.reservation.details

/**
 * The weather block of the reservation details: the temperature and conditions now, and the
 * day's forecast high, low and conditions (temperatures in the hotel's units).
 */
data class WeatherModel(
    val currentTemperature: Int,
    val currentConditions: String?,
    val forecastHigh: Int?,
    val forecastLow: Int?,
    val forecastConditions: String?
) : ReservationDetailsScreenModel() {
    fun currentTemp() = currentTemperature
    fun highTemp() = forecastHigh
    fun lowTemp() = forecastLow
    fun icon() = currentConditions?.lowercase()?.replace(' ', '_')
    fun condition() = forecastConditions
}
