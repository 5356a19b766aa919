/*
 * Exposes an optional location type to targeting rules: the kind attribute yields its lowercased
 * kind name, the code attribute its code.
 */
package com.allatro.gapp.ui.services.list.targeting

import com.allatro.api.v1.LocationType
import com.allatro.commons.kcsticket.targeting.AttributeLookup

class LocationTargetingProvider(private val locationType: LocationType?): AttributeLookup {

    private val kindCondition = "kind"
    private val codeCondition = "code"

    override fun lookup(name: String): String? {
        return when (name) {
            // A null location type or missing kind gives null.
            kindCondition -> locationType?.kind?.name?.toLowerCase()
            codeCondition -> locationType?.code
            else -> null
        }
    }
}
