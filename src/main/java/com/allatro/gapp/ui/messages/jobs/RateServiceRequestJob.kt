/*
 * Background job that rates a service request. It reads the thread id and rating from the job
 * extras and injects the repositories. It then marks a message in that thread that has a service
 * ticket as read, and updates that ticket with the rating. It blocks until the first result and
 * reports FAILURE for any error except an empty thread.
 */
package com.allatro.gapp.ui.messages.jobs

import com.evernote.android.job.Job
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import logging.AppLog
import java.util.NoSuchElementException
import javax.inject.Inject

class RateServiceRequestJob : Job() {

  @Inject
  lateinit var serviceRequestRepo: ServiceRequestRepo
  @Inject
  lateinit var messagesRepo: MessagesRepo

  override fun onRunJob(params: Params): Result {
    val extras = params.extras
    val threadId = extras.getString(ServiceRequestOperationsJobCreator.ARG_MESSAGE_THREAD_ID, null)
    val rating = extras.getInt(ServiceRequestOperationsJobCreator.ARG_RATING, -1)

    // The rating defaults to -1 so a missing value can be detected, and a rating of 0 is accepted.
    if (threadId == null) throw IllegalArgumentException("Message thread ID must be passed")
    if (rating < 0) throw IllegalArgumentException("Rating must be passed")

    // Must run before the lateinit repositories are touched, or accessing them throws.
    GuestApplication.componentOf(context).inject(this)

    val payload = mutableMapOf<String, Any?>()
    payload["rating"] = rating

    // If another matching message arrives, switchMap drops the previous inner update. first()
    // takes the first update result and then unsubscribes.
    return try {
      messagesRepo.getMessage(threadId) //flow of Messages with same thread
          .filter { it != null && it.notificationPayload.serviceTicketId != null } //keep only messages with payload
          .switchMap { m ->
            return@switchMap messagesRepo.markMessageRead(m!!)
                .switchMap { serviceRequestRepo.updateTicket(m.notificationPayload.serviceTicketId!!, payload) }
          }
          .toBlocking()
          .first() //errors on empty
      AppLog.i("SR rated successfully")
      Result.SUCCESS
    } catch (e: NoSuchElementException) {
      // A thread with no matching messages leaves nothing to rate, so this case still counts as
      // success.
      AppLog.i("Failed to rate SR, there is no messages in thread: $threadId")
      Result.SUCCESS
    } catch (e: Exception) {
      AppLog.e("Failed to rate SR: $e")
      Result.FAILURE
    }
  }
}
