package com.allatro.gapp.common.keys

import android.content.SharedPreferences
import org.threeten.bp.Duration
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAmount

/**
 * Returns a fixed anticipation time of four days; the preferences are currently not consulted.
 */
fun anticipationTime(sharedPreferences: SharedPreferences): TemporalAmount {
    // Duration treats a day as exactly 24 hours, so this is always 96 hours.
    return Duration.of(4, ChronoUnit.DAYS)
}
