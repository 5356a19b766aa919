package com.allatro.gapp.ui.home

/** The main screen's tabs, in the order of its tab bar. NEARBY has no screen. */
enum class HomeTab {
    RESERVATION, MESSAGES, SERVICES, NEARBY, DETAILS, COMPENDIUM
}
