package com.allatro.gapp.ui.messages.jobs

import com.evernote.android.job.JobRequest
import logging.AppLog

class ServiceRequestOperationsSchedulerImpl : ServiceRequestOperationsScheduler {

  override fun rateServiceRequest(ticketId: String, rating: Int) {
    AppLog.i("Try to schedule SR rating, ticketId: $ticketId, rating: $rating")
    // The tag must equal the one ServiceRequestOperationsJobCreator maps to RateServiceRequestJob,
    // or no job is created.
    JobRequest.Builder(ServiceRequestOperation.RATE.name)
        .startNow()
        .setExtras(ServiceRequestOperationsJobCreator.buildArguments(ticketId, rating))
        .build()
        .schedule()
  }
}
