/*
 * Read back the reservation and key IDs written by KeyOperationsJobCreator.buildArguments,
 * returning null when the key is absent so callers can detect missing arguments.
 */
package com.allatro.gapp.common.keys

import com.evernote.android.job.util.support.PersistableBundleCompat
import com.allatro.gapp.common.keys.KeyOperationsJobCreator.Companion.ARG_KEY_ID
import com.allatro.gapp.common.keys.KeyOperationsJobCreator.Companion.ARG_RESERVATION_ID

fun PersistableBundleCompat.getReservationId(): String? = if (containsKey(ARG_RESERVATION_ID)) {
    getString(ARG_RESERVATION_ID, "")
} else {
    null
}

fun PersistableBundleCompat.getKeyId(): String? = if (containsKey(ARG_KEY_ID)) {
    getString(ARG_KEY_ID, "")
} else {
    null
}
