/*
 * Compares two CurrentReservation snapshots, treating them as matching when the wrappers are equal
 * or when both hold reservations with the same id and state.
 */
package com.allatro.gapp.domain

/**
 * Сравнивает бронирования по id и state.
 */
fun compareReservationIds(oldReservation: CurrentReservation, newReservation: CurrentReservation): Boolean =
    when {
        // Equal wrappers, including two AbsentReservation values, match at once; an absent and a
        // present pair fall to else and give false.
        oldReservation == newReservation -> true
        oldReservation is CurrentReservation.PresentReservation && newReservation is CurrentReservation.PresentReservation -> {
            val firstIdCheck = oldReservation.currentReservation.reservationData.id == newReservation.currentReservation.reservationData.id
            // state сравнивается только при совпадении id
            firstIdCheck && oldReservation.currentReservation.reservationData.attributes.state == newReservation.currentReservation.reservationData.attributes.state
        }
        else -> false
    }
