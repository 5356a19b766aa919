package com.allatro.gapp.ui.services.list.targeting

import com.allatro.api.v1.LocationType
import com.allatro.commons.kcsticket.targeting.TargetingProvider

/**
 * Answers only the "kind" and "code" conditions. Any other condition, or a null location type,
 * yields null.
 */
class LocationTargetingProvider(private val locationType: LocationType?): TargetingProvider {

    private val kindCondition = "kind"
    private val codeCondition = "code"

    override fun getValue(condition: String): String? {
        return when (condition) {
            kindCondition -> locationType?.kind?.name?.toLowerCase()
            codeCondition -> locationType?.code
            else -> null
        }
    }
}
