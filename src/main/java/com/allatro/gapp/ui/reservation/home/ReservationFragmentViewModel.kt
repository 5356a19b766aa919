package com.allatro.gapp.ui.reservation.home

import com.allatro.gapp.common.keys.activation.ActivationState
import com.allatro.gapp.domain.AllatroUser
import com.allatro.gapp.domain.BrandPackManifest
import com.allatro.gapp.domain.Bubble
import com.allatro.gapp.domain.ReservationWithFullInfo

/** A change of the reservation screen: each null part is left as it is. */
data class ReservationFragmentViewModel(
    val user: AllatroUser? = null,
    val reservation: ReservationWithFullInfo? = null,
    val brandpack: BrandPackManifest? = null,
    val isLoading: Boolean? = null,
    val message: String? = null,
    val messageRes: Int? = null,
    val messageArgs: List<Any>? = null,
    val bubbles: List<Bubble>? = null,
    val isDigitalKeyEnabled: Boolean? = null,
    val isDigitalKeyActivated: Boolean? = null,
    val isDigitalKeyVisible: Boolean? = null,
    val activationState: ActivationState? = null,
    val isKeyBubbleVisible: Boolean? = null,
    val showWelcomeKeyDialog: Boolean? = null,
    val openTerms: Boolean? = null
)
