/*
 * Dependencies are injected in onCreate, so onTokenRefresh must run after it. Each refresh adds
 * one subscription to a shared composite, which onDestroy clears. Only the first current-user
 * emission is used, and both the local token save and the server update happen inside that chain.
 */
package com.allatro.gapp.common.fcm

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.common.di.modules.ServiceModule
import com.allatro.gapp.domain.isValid
import com.allatro.gapp.repo.AppInstallRepo
import com.allatro.gapp.repo.FcmTokenRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.util.addTo
import timber.log.Timber
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

/**
 * Stores a refreshed FCM token and pushes it to the current user's app install on the server.
 */
class FirebaseInstanceIDServiceImpl : FirebaseInstanceIdService() {
    var subscriptions = CompositeSubscription()

    @Inject
    lateinit var fcmTokenRepo: FcmTokenRepo

    @Inject
    lateinit var userRepo: UserRepo

    @Inject
    lateinit var appInstallRepo: AppInstallRepo

    override fun onCreate() {
        super.onCreate()

        (applicationContext as GuestApplication).component.serviceComponent(ServiceModule(this)).inject(this)
    }

    override fun onTokenRefresh() {
        val token = FirebaseInstanceId.getInstance().token as String

        Timber.d("Got refreshed FCM token: $token")

        // An invalid user makes doOnNext throw, which ends the chain in the error callback, so
        // neither the token save nor the server update runs.
        val sub = userRepo.getCurrentUser()
                .first()
                .doOnNext {
                    if (!it.isValid()) throw IllegalStateException("User is not valid!")
                }
                .switchMap {
                    // The local save comes first; the server update returned next is what the
                    // subscriber observes.
                    fcmTokenRepo.saveToken(token)

                    appInstallRepo.updateAppInstallOnServer(it?.id!!, token)
                }
                .subscribe({
                    Timber.d("AppInstall updated")
                }, {
                    Timber.e(it, "Failed to update appInstall on FCM token refresh")
                })
        sub.addTo(subscriptions)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing unsubscribes any update still in flight when the service is destroyed.
        subscriptions.clear()
    }
}
