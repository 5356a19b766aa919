package com.allatro.mobilesdk.digitalkey.assaabloy.internal

import com.assaabloy.mobilekeys.api.MobileKey
import kotlin.i.n

/**
 * Matches when label and id agree after the same n.f(…, 6) transform.
 */
internal fun aahKeyFilter(assaAbloyKeyId: String): (MobileKey) -> Boolean = { n.f(it.label, 6) == n.f(assaAbloyKeyId, 6) }
