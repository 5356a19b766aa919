/*
 * Decides which affiliate services to show for a reservation and optional location type. A service
 * with targeting rules is checked by a matcher built from one attribute lookup per category. A
 * service without rules instead needs the reservation state in its availability. Either way the
 * service must also be marked for display and enabled.
 */
package com.allatro.gapp.ui.services.list.targeting

import com.allatro.api.v1.LocationType
import com.allatro.api.v1.ReservationData
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.api.v1.ticket.TargetingCategory
import com.allatro.commons.kcsticket.targeting.AttributeLookup
import com.allatro.commons.kcsticket.targeting.TargetingMatcher

fun filterServices(services: Array<AffiliateService>, reservation: ReservationData, locationType: LocationType?): Array<AffiliateService> {
    val state = reservation.getStateIncludingPseudo()
    val targetingUtils = createTargetingUtils(reservation, locationType)
    return services.filter {
        (when {
            // When targeting is present, availability is not consulted for that service.
            !it.targeting.isNullOrEmpty() -> targetingUtils.matches(it.targeting)
            else -> it.availability.contains(state)
        } && it.isDisplay && it.isEnabled)
    }.toTypedArray()
}

// Pseudo states from the reservation meta take precedence over the reservation's own state.
fun ReservationData.getStateIncludingPseudo(): String? {
    return when {
        // Assigned is checked first, so it wins over due-in and due-out when several flags are
        // set.
        this.meta.isAssigned -> {
            "assigned"
        }
        this.meta.isDueIn -> {
            "due_in"
        }
        this.meta.isDueOut -> {
            "due_out"
        }
        else -> this.attributes?.state?.name?.toLowerCase()
    }
}

private fun createTargetingUtils(reservation: ReservationData, locationType: LocationType?): TargetingMatcher {

    val categoryMap = HashMap<TargetingCategory, AttributeLookup?>()
    categoryMap[TargetingCategory.DEVICE] = null
    categoryMap[TargetingCategory.APP_INSTALL] = AppInstallTargetingProvider()
    categoryMap[TargetingCategory.LOCATION_TYPE] = LocationTargetingProvider(locationType)
    categoryMap[TargetingCategory.RESERVATION] = ReservationTargetingProvider(reservation)

    return TargetingMatcher(categoryMap)

}
