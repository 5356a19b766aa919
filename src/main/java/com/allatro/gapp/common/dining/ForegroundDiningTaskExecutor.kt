/*
 * Runs a dining task as foreground-service work. start passes the context, the queue name, the
 * task, and the notification id and notification given at construction to GoroService.a, then
 * starts the result with ContextCompat.startForegroundService.
 */
package com.allatro.gapp.common.dining

import android.app.Notification
import android.content.Context
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.allatro.roomservice.data.tasks.TaskLauncher as DiningTaskExecutor
import com.stanfy.enroscar.goro.GoroService
import java.util.concurrent.Callable

class ForegroundDiningTaskExecutor constructor(
        private val context: Context,
        private val notificationId: Int,
        private val notification: Notification
) : DiningTaskExecutor {

    override fun <T> start(queueName: String, task: T) where T : Callable<*>, T : Parcelable {
        val startDiningIntent = GoroService.a(context, queueName, task, notificationId, notification)
        ContextCompat.startForegroundService(context, startDiningIntent)
    }
}
