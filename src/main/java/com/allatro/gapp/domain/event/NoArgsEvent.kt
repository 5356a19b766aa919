package com.allatro.gapp.domain.event

/** Events on the intercom bus that carry nothing. */
enum class NoArgsEvent : IntercomEvent {
    RESERVATION_CHANGED, RESERVATION_STATE_CHANGED
}
