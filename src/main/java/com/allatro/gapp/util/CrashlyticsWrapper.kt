package com.allatro.gapp.util

/** Keys and values attached to crash reports. */
interface CrashlyticsWrapper {
    fun setString(key: String, value: String)

    fun log(key: String, value: String) = setString(key, value)
}
