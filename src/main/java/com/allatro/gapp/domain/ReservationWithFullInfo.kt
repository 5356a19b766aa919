package com.allatro.gapp.domain

import com.allatro.api.v1.AffiliateData
import com.allatro.api.v1.KeyData
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.LocationTypeData
import com.allatro.api.v1.ReservationData

/** A reservation with its hotel, room, room type and keys. */
data class ReservationWithFullInfo(
    val reservationData: ReservationData,
    val affiliateData: AffiliateData,
    val locationData: LocationData? = null,
    val locationTypeData: LocationTypeData? = null,
    val keyDataList: List<KeyData> = emptyList()
) {
    val reservation: ReservationData get() = reservationData
    val affiliate: AffiliateData get() = affiliateData
    val location: LocationData? get() = locationData
}
