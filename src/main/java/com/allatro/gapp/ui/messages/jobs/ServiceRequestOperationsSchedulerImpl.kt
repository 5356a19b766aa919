/*
 * Schedules a rating as an immediate job tagged RATE, with its extras built by buildArguments. The
 * tag must match what ServiceRequestOperationsJobCreator maps to a job.
 */
package com.allatro.gapp.ui.messages.jobs

import com.evernote.android.job.JobRequest
import logging.AppLog

class ServiceRequestOperationsSchedulerImpl : ServiceRequestOperationsScheduler {

  override fun rateServiceRequest(threadId: String, rating: Int) {
    AppLog.i("Try to schedule SR rating, threadId: $threadId, rating: $rating")
    JobRequest.Builder(ServiceRequestOperation.RATE.name)
        .startNow()
        .setExtras(ServiceRequestOperationsJobCreator.buildArguments(threadId, rating))
        .build()
        .schedule()
  }
}
