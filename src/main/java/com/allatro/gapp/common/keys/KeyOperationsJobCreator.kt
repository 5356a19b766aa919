/*
 * Maps job tags back to job classes: only the ROTATE operation's tag yields a KeyRotateJob, and
 * any other tag gets null. The companion builds the extras bundle that the scheduler attaches, so
 * its key names must match those read by the bundle readers.
 */
package com.allatro.gapp.common.keys

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.evernote.android.job.util.support.PersistableBundleCompat

class KeyOperationsJobCreator : JobCreator {

    override fun create(tag: String): Job? =
            if (tag == KeyOperation.ROTATE.name) {
                KeyRotateJob()
            } else {
                null
            }

    companion object {

        internal const val ARG_RESERVATION_ID = "reservation_id"
        internal const val ARG_KEY_ID = "key_id"

        fun buildArguments(reservationId: String, keyId: String): PersistableBundleCompat = PersistableBundleCompat()
            .apply {
                putString(ARG_RESERVATION_ID, reservationId)
                putString(ARG_KEY_ID, keyId)
            }
    }
}
