package com.allatro.gapp.repo.command

import com.allatro.gapp.common.keys.activation.ActivationsAttemptsPersister
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.domain.NotificationManager
import com.allatro.gapp.repo.BubbleRepo
import com.allatro.gapp.repo.KeyStoreRepo
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.cache.DownloadCache
import com.allatro.gapp.repo.command.checkin.CheckInStatePersister
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.util.toV1
import rx.Observable

/**
 * Signs the guest out: the digital-key SDK is destroyed (its app install removed while the token
 * still holds), then the token, user, reservations, keys, messages, bubbles, downloads,
 * notifications, key activations and check-in states are dropped.
 */
class LogoutCommandImpl(
    private val tokenRepo: TokenRepo,
    private val userRepo: UserRepo,
    private val serviceRequestRepo: ServiceRequestRepo,
    private val reservationsRepo: ReservationsRepo,
    private val bubbleRepo: BubbleRepo,
    private val keyRepo: KeyRepo,
    private val messagesRepo: MessagesRepo,
    private val keyStoreRepo: KeyStoreRepo,
    private val notificationManager: NotificationManager,
    private val downloadCache: DownloadCache,
    private val mobileSdkInitializer: AllatroMobileSdkInitializer,
    private val activationsAttemptsPersister: ActivationsAttemptsPersister,
    private val checkInStatePersister: CheckInStatePersister
) : LogoutCommand {

    override fun logout(): Observable<Unit> = mobileSdkInitializer.destroy()
        .onErrorReturn { }
        .switchMap { userRepo.removeCurrentUser() }
        .switchMap { checkInStatePersister.clear().toV1() }
        .map {
            tokenRepo.clear()
            serviceRequestRepo.clear()
            reservationsRepo.clearOnLogout()
            bubbleRepo.clear()
            keyRepo.clear()
            keyStoreRepo.clear()
            messagesRepo.clear()
            downloadCache.clear()
            activationsAttemptsPersister.clear()
            notificationManager.clearNotifications()
        }
}
