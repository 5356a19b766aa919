/*
 * Wraps a nullable reservation entity so a Single can carry absence.
 */
package com.allatro.mobilesdk.digitalkey.internal.persistence

import com.allatro.mobilesdk.digitalkey.internal.persistence.db.ReservationEntity

internal data class ReservationOptional(
    val reservation: ReservationEntity?
)
