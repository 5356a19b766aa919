package com.allatro.mobilesdk.digitalkey.assaabloy.internal

import com.assaabloy.mobilekeys.api.MobileKey

/**
 * Matches when label and id end in the same six characters.
 */
internal fun aahKeyFilter(assaAbloyKeyId: String): (MobileKey) -> Boolean = { it.label.takeLast(6) == assaAbloyKeyId.takeLast(6) }
