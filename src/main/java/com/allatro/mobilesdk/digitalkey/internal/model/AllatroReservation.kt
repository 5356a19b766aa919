/*
 * Plain value holder pairing a reservation's internal and external identifiers with its location
 * and lock type. Equality compares all four fields.
 */
package com.allatro.mobilesdk.digitalkey.internal.model

import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType

data class AllatroReservation(
        val reservationId: String,
        val externalReservationId: String,
        val locationId: String,
        val lockType: AllatroLockType
)
