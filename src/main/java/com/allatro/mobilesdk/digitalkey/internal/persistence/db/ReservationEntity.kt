/*
 * Bundles a reservation's identifiers, location and lock type into one value.
 */
package com.allatro.mobilesdk.digitalkey.internal.persistence.db

import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType

/**
 * Equality compares all four fields.
 */
data class ReservationEntity(
    val reservationId: String,
    val externalReservationId: String,
    val locationId: String,
    val lockType: AllatroLockType
)
