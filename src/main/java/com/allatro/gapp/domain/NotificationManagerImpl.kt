/*
 * Adapts the app's NotificationManager interface to Android's system NotificationManager,
 * cancelling all of this app's shown notifications on clear.
 */
package com.allatro.gapp.domain

import android.app.NotificationManager
import android.content.Context

class NotificationManagerImpl(private val context: Context) : com.allatro.gapp.domain.NotificationManager {
    /**
     * Вызывает cancelAll у уведомлений.
     */
    override fun clearNotifications() {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
}
