package com.allatro.gapp.domain.realm

import com.allatro.api.v1.cacao.UserMessage

/** A message as stored, with the reservation it belongs to. */
data class MessageWithReservationId(val userMessage: UserMessage, val reservationId: String)
