package com.allatro.gapp.domain

/**
 * Оболочка для [ReservationWithFullInfo].
 *
 * Используется для возможности сравнения состояния бронирования.
 */
sealed class CurrentReservation {
    /**
     * Присутствует бронирование.
     */
    data class PresentReservation(val currentReservation: ReservationWithFullInfo) : CurrentReservation()

    /**
     * Отсутствует бронирование.
     */
    object AbsentReservation : CurrentReservation()
}
