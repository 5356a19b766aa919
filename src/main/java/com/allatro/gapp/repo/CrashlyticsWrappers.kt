/*
 * Supplies a default CrashlyticsWrapper whose setString forwards each key/value pair to the static
 * Crashlytics.setString.
 */
package com.allatro.gapp.repo

import com.crashlytics.android.Crashlytics
import com.allatro.gapp.util.CrashlyticsWrapper

val defaultCrashlyticsWrapper: CrashlyticsWrapper = object : CrashlyticsWrapper {
    override fun setString(key: String, value: String) {
        Crashlytics.setString(key, value)
    }
}
