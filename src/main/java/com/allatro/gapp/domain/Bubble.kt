package com.allatro.gapp.domain

import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Subscription

/** What a bubble of the reservation screen is about; the screen shows at most one of each. */
enum class BubbleContentType { CHECK_IN_FLOW, KEY, RATE, OFFER, SERVICE_REQUEST }

/**
 * A message bubble on the reservation screen: its title, what a tap opens, and whether it shows
 * an error, a progress or a close cross.
 */
open class Bubble(
    val contentType: BubbleContentType,
    val title: Title,
    val navigationAction: (() -> NavigationAction)? = null,
    val isError: Boolean = false,
    isProgress: Boolean = false,
    val shouldShowCross: Boolean = false,
    val positiveAction: (() -> Unit)? = null,
    val onClose: (() -> Unit)? = null,
    var subscription: Subscription? = null,
    val offerName: String? = null
) {
    var isProgress: Boolean = isProgress
        private set

    fun setInProgress(inProgress: Boolean) {
        isProgress = inProgress
    }

    sealed class Title {
        data class BubbleTitleResource(val resource: Int, val argument: String? = null) : Title()
        data class BubbleTitleText(val text: String) : Title()
    }
}
