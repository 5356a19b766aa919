/*
 * Builds the app's analytics objects. One AnalyticsUtils pairs a Google Analytics tracker for the
 * configured tracking id with the Crashlytics core instance. The general Analytics and the dining
 * analytics are both built on top of an AnalyticsUtils passed in.
 */
package com.allatro.gapp.common.di.modules

import android.content.Context

import com.crashlytics.android.core.CrashlyticsCore
import com.google.android.gms.analytics.GoogleAnalytics
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.common.dining.DiningAnalyticsImpl
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.stats.AnalyticsImpl as AnalyticsTrackerImpl
import com.allatro.gapp.analytics.AnalyticsUtils
import com.allatro.roomservice.analytics.AbstractLogger as DiningAnalytics

class AnalyticsModule {
    fun provideAnalyticsUtils(context: Context, behaviorConfig: BehaviorConfig): AnalyticsUtils {
        // A new tracker is created on every call of this method.
        val tracker = GoogleAnalytics.getInstance(context).newTracker(behaviorConfig.googleAnalyticsTrackingId())
        return AnalyticsUtils(tracker, CrashlyticsCore.getInstance())
    }

    fun provideAnalytics(utils: AnalyticsUtils): Analytics {
        return AnalyticsTrackerImpl(utils)
    }

    fun provideDiningAnalytics(utils: AnalyticsUtils, context: Context): DiningAnalytics {
        // The dining app name is the application label from the package manager. The !! throws a
        // NullPointerException if applicationInfo is null.
        val appName = context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo!!
            .loadLabel(context.packageManager).toString()
        return DiningAnalyticsImpl(utils, appName)
    }

}
