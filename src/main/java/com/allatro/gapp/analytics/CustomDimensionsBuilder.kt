/*
 * Collects custom dimension values into one map through chained setters that each return the same
 * builder. The build method hands the map out as the Map<CustomDimension, String> that
 * AnalyticsUtils.screen and event accept. Each dimension key holds a single value, so a value
 * setter and its matching absent setter overwrite each other, and the last call wins. Values made
 * of several parts are joined with '|'.
 */
package com.allatro.gapp.analytics

import android.os.Build
import com.allatro.analytics.core.CustomDimension
import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import java.util.HashMap

class CustomDimensionsBuilder {
    /**
     * Keyed by dimension, with one entry per key. Iteration order is not defined.
     */
    private val dimensions = HashMap<CustomDimension, String>()

    fun reservationId(reservationId: String): CustomDimensionsBuilder {
        dimensions[CustomDimension.RESERVATION_ID] = reservationId
        return this
    }

    fun reservationIsAbsent(): CustomDimensionsBuilder {
        dimensions[CustomDimension.RESERVATION_ID] = "000"
        return this
    }

    fun platform(): CustomDimensionsBuilder {
        dimensions[CustomDimension.DEVICE_ID] = "Android"
        return this
    }

    fun roomInfo(roomNumber: String, roomType: String): CustomDimensionsBuilder {
        // For example, roomNumber "101" and roomType "D" are stored as "101|D".
        dimensions[CustomDimension.ROOM_INFO] = "$roomNumber|$roomType"
        return this
    }

    fun roomIsAbsent(): CustomDimensionsBuilder {
        dimensions[CustomDimension.ROOM_INFO] = "0|0"
        return this
    }

    fun reservationMetrics(
        checkinDate: Instant,
        checkoutDate: Instant,
        reservationId: String,
        clock: Clock = Clock.systemUTC()
    ): CustomDimensionsBuilder {
        // toDays truncates to whole days, so a stay of 2 days 20 hours counts as 2. A checkout
        // before check-in gives a negative number.
        val differenceDays = Duration.between(checkinDate, checkoutDate).toDays()

        val now = Instant.now(clock)
        // guestNights is 0 while now.isBefore(checkinDate) holds. Otherwise it is one more than d() of
        // the span from check-in to now.
        val guestNights = if (now.isBefore(checkinDate)) {
            0L
        } else {
            // For example, a check-in 2 days 5 hours before now gives 2 + 1 = 3, and a check-in 3
            // hours ago gives 1.
            Duration.between(checkinDate, now).toDays() + 1
        }

        // For example, 3 guest nights, a 4-day stay and id "R1" are stored as "3|4|R1".
        dimensions[CustomDimension.RESERVATION_METRICS] =
            "$guestNights|$differenceDays|$reservationId"
        return this
    }

    fun reservationMetricsIsAbsent(): CustomDimensionsBuilder {
        dimensions[CustomDimension.RESERVATION_METRICS] = "0|0|0"
        return this
    }

    fun affiliateId(affiliateId: String): CustomDimensionsBuilder {
        dimensions[CustomDimension.AFFILIATE] = affiliateId
        return this
    }

    fun affiliateIdIsAbsent(): CustomDimensionsBuilder {
        dimensions[CustomDimension.AFFILIATE] = "000"
        return this
    }

    fun setAndroidVersion(): CustomDimensionsBuilder {
        // Stores the device API level as a decimal string.
        dimensions[CustomDimension.ALLATRO_APP_PACKAGE] = Build.VERSION.SDK_INT.toString()
        return this
    }

    fun setAppVersion(): CustomDimensionsBuilder {
        dimensions[CustomDimension.ALLATRO_APP_VERSION] = "1.17.8-release"
        return this
    }

    /**
     * Returns the internal map itself, not a copy. Setters called later on this builder change a
     * map that was already handed out.
     */
    fun build(): HashMap<CustomDimension, String> {
        return dimensions
    }
}
