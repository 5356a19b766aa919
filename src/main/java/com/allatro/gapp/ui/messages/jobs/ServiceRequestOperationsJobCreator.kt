/*
 * Maps job tags to Job instances for the job library and builds the extras bundle that the rating
 * job reads back. Only the RATE tag produces a job, and every other tag yields null.
 */
package com.allatro.gapp.ui.messages.jobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.evernote.android.job.util.support.PersistableBundleCompat

class ServiceRequestOperationsJobCreator : JobCreator {

  override fun create(tag: String): Job? {
    val job: Job? = when (tag) {
      ServiceRequestOperation.RATE.name -> RateServiceRequestJob()
      else -> null
    }

    return job
  }

  companion object {

    internal const val ARG_MESSAGE_THREAD_ID = "thread_id"
    internal const val ARG_RATING = "rating"

    /**
     * The keys written here must match the ones RateServiceRequestJob reads, or that job throws
     * for missing arguments.
     */
    fun buildArguments(threadId: String, rating: Int) : PersistableBundleCompat {
      val bundle = PersistableBundleCompat()
      bundle.putString(ARG_MESSAGE_THREAD_ID, threadId)
      bundle.putInt(ARG_RATING, rating)
      return bundle
    }
  }
}
