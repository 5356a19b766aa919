package com.allatro.gapp.repo.command

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.domain.AppInstallPushMessage
import com.allatro.gapp.domain.KeyPushMessage
import com.allatro.gapp.domain.PushMessage
import com.allatro.gapp.domain.PushMessageData
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.domain.event.NoArgsEvent
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.repo.shouldShowAffiliate
import logging.AppLog
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject

/** Acts on a push message: a key or app install changed, or new content for the guest. */
interface PushProcessorCommand {
    fun process(message: PushMessageData, context: Context)

    /** Run at app start: brings the current reservation's keys in line, as an app-install push does. */
    fun execute(context: Context)
}

class PushProcessorCommandImpl(
    private val intercomBus: Subject<IntercomEvent, IntercomEvent>,
    private val reservationsRepo: ReservationsRepo,
    private val messagesRepo: MessagesRepo,
    private val keyRepo: KeyRepo,
    private val environmentConfig: EnvironmentConfig
) : PushProcessorCommand {

    override fun process(message: PushMessageData, context: Context) {
        when (message) {
            // The reservation is fetched again and its keys brought in line with it.
            is KeyPushMessage -> if (message.reservationId != null && isShown(message.affiliateId)) {
                updateKeys(reservationsRepo.getReservationById(message.reservationId))
            }
            is AppInstallPushMessage -> updateKeys(reservationsRepo.updatedCurrentReservation)
            is PushMessage -> if (isShown(message.affiliateId)) {
                notify(context, message)
                reservationsRepo.currentReservationObservable.first().subscribeOn(Schedulers.io())
                    .subscribe({ it?.let { messagesRepo.updateMessagesList(it.reservationData.id) } }, { AppLog.error(it) })
            }
        }
    }

    override fun execute(context: Context) = updateKeys(reservationsRepo.updatedCurrentReservation)

    private fun isShown(affiliateId: String?) = affiliateId == null || shouldShowAffiliate(affiliateId, environmentConfig)

    private fun updateKeys(reservation: Observable<com.allatro.gapp.domain.ReservationWithFullInfo>) {
        reservation.subscribeOn(Schedulers.io())
            .subscribe({
                keyRepo.updateKeyStatus(it).blockingAwait()
                intercomBus.onNext(NoArgsEvent.RESERVATION_STATE_CHANGED)
            }, { AppLog.error(it, "Cannot update the keys after a push message") })
    }

    /** A notification opening the app's start screen with the message (`push_message_content`). */
    private fun notify(context: Context, message: PushMessage) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.putExtra(EXTRA_BUNDLE, Bundle().apply { putParcelable("push_message_content", message) })
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(message.alert)
            .setAutoCancel(true)
            .setContentIntent(intent?.let { PendingIntent.getActivity(context, message.contentId.hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) })
            .build()
        NotificationManagerCompat.from(context).notify(message.contentId.hashCode(), notification)
    }

    companion object {
        private const val CHANNEL = "general"
        /** The key of the start screen's extras bundle. */
        const val EXTRA_BUNDLE = "extra_bundle"
    }
}
