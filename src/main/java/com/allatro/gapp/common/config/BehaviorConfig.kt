package com.allatro.gapp.common.config

/**
 * What this build of the app shows and does.
 */
interface BehaviorConfig {
    fun googleAnalyticsTrackingId(): String
    fun isBrandpackDownloadEnabled(): Boolean
    fun isDateDefaultsEnabled(): Boolean
    fun useProperIcons(): Boolean
    fun showPoweredBy(): Boolean
    val isProper: Boolean
    val isProperHotelInformationShown: Boolean
    val alwaysShowRoom: Boolean
    val alwaysShowRoomNumber: Boolean
}

class BehaviorConfigImpl : BehaviorConfig {
    override fun googleAnalyticsTrackingId() = "UA-00000000-1"
    override fun isBrandpackDownloadEnabled() = true
    override fun isDateDefaultsEnabled() = true
    override fun useProperIcons() = false
    override fun showPoweredBy() = true
    override val isProper = false
    override val isProperHotelInformationShown = true
    override val alwaysShowRoom = true
    override val alwaysShowRoomNumber = true
}
