package com.allatro.gapp.repo

import android.os.Looper
import com.allatro.gapp.Backend
import com.allatro.gapp.common.api.KcsWeatherClient
import com.allatro.gapp.repo.command.GetWeatherCommandImpl
import com.allatro.gapp.ui.reservation.details.WeatherModel
import com.allatro.weather.WeatherFetcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J07: the weather at the current reservation's hotel, in the hotel's units. */
@RunWith(RobolectricTestRunner::class)
class WeatherRepoTest {
    private val backend = Backend().signIn()

    @After
    fun stop() = backend.close()

    private fun weather(metric: Boolean): WeatherModel {
        val repo = WeatherRepoImpl(GetWeatherCommandImpl(WeatherFetcher(KcsWeatherClient(backend.context).api),
            reservationsRepo(backend, realmCache())))
        val models = mutableListOf<WeatherModel>()
        repo.getWeather(metric).subscribe { models += it }
        // The current reservation comes on the main thread, the weather on the HTTP client's.
        for (wait in 1..100) if (models.isEmpty()) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(20) }
        return models.single()
    }

    @Test
    fun conditionsAndForecastAreMappedInEitherUnits() {
        assertEquals(WeatherModel(31, "Partly Cloudy", 33, 22, "Partly Cloudy"), weather(true))
        assertEquals(WeatherModel(88, "Partly Cloudy", 92, 72, "Partly Cloudy"), weather(false))
    }
}
