/*
 * Sends screen-view and event hits to a Google Analytics tracker and routes errors and messages to
 * Timber and Crashlytics. The screen and event methods build a fresh hit builder for each call.
 * They attach each custom dimension or metric at the slot given by its asIndex(), then send the
 * hit once it is built. The error and log methods reach Crashlytics only through the injected
 * CrashlyticsCore.
 */
package com.allatro.gapp.analytics

import android.util.Log
import com.crashlytics.android.core.CrashlyticsCore
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.allatro.analytics.core.CustomDimension
import com.allatro.analytics.core.CustomMetric
import timber.log.Timber

open class AnalyticsUtils(
    private val tracker: Tracker,
    private val crashlytics: CrashlyticsCore
) {

    fun screen(
        screenName: String,
        customDimensions: Map<CustomDimension, String> = emptyMap()
    ) {
        // The screen name is set on the tracker itself, not on the hit, so the tracker must hold
        // it before the send below.
        tracker.setScreenName(screenName)

        var builder = HitBuilders.ScreenViewBuilder()
        // Each map entry adds one dimension at its index, and the builder is carried forward
        // through the reassignment.
        customDimensions.forEach { (key, value) ->
            builder = builder.setCustomDimension(key.asIndex(), value)
        }
        tracker.send(builder.build())
    }

    fun event(
        category: String,
        action: String,
        label: String,
        value: Long? = null,
        customDimensions: Map<CustomDimension, String> = emptyMap(),
        customMetrics: Map<CustomMetric, Float> = emptyMap()
    ) {
        var builder = HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)

        customDimensions.forEach { (key, dimensionValue) ->
            builder = builder.setCustomDimension(key.asIndex(), dimensionValue)
        }

        customMetrics.forEach { (key, metricValue) ->
            builder = builder.setCustomMetric(key.asIndex(), metricValue)
        }

        // The event value is left unset when null rather than sent as zero.
        value?.let {
            builder.setValue(it)
        }
        tracker.send(builder.build())
    }

    fun error(
        tag: String? = null,
        throwable: Throwable,
        message: String? = null,
        logInCrashlytics: Boolean = false
    ) {
        // Both parts go into the template as they are, so a null tag and a null message give "
        // null".
        Timber.e(throwable, "${tag ?: ""} $message")
        if (logInCrashlytics) {
            // A message reaches Crashlytics only when it is non-null, and the tagged ERROR
            // overload is used only if a tag is also given. The exception is recorded whenever the
            // flag is set.
            message?.let {
                tag?.let {
                    crashlytics.log(Log.ERROR, it, message)
                } ?: crashlytics.log(message)
            }

            crashlytics.logException(throwable)
        }
    }

    /**
     * Unlike error, this always writes to both Timber and Crashlytics, with no flag.
     */
    fun log(message: String) {
        Timber.i(message)
        crashlytics.log(message)
    }
}
