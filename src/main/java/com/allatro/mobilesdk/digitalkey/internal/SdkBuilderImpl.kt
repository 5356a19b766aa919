/*
 * Builds an AllatroMobileSdkWithRx as a Single. It first gets an app install, either read from the
 * persister or created on the server for the current user and then saved. It then builds a
 * dependency component whose module holds the key creator factories and a logger tagged with that
 * install. Nothing runs until the Single is subscribed, and both the result and any failure are
 * logged.
 */
package com.allatro.mobilesdk.digitalkey.internal

import com.allatro.android.logger.Logger
import com.allatro.android.logger.withAppInstallId
import com.allatro.android.logger.withVaultId
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.NoAppInstall
import com.allatro.mobilesdk.digitalkey.internal.di.AllatroSdkComponent
import com.allatro.mobilesdk.digitalkey.internal.di.AllatroSdkModule
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx
import io.reactivex.Single

class SdkBuilderImpl(
    private val sdkComponentBuilder: AllatroSdkComponent.Builder,
    private val appInstallPersister: AppInstallPersister,
    private val kcsBaseClient: KcsBaseClient,
    private val logger: Logger
) : AllatroMobileSdkWithRx.Companion.SdkBuilder {

    override fun buildSdk(
        fcmToken: String,
        applicationId: String,
        keyCreatorFabrics: List<KeyCreatorFactory>
    ): Single<AllatroMobileSdkWithRx> {
        // The map runs only once an install is available, so an error from reading storage or from
        // either server call skips it and goes to doOnError.
        return getOrCreateAppInstall(fcmToken, applicationId)
            .map {
                // The install's userId is attached as the vault id, so every log line from the
                // built SDK carries both ids.
                val sdkLogger = logger
                    .withAppInstallId(it.appInstallId)
                    .withVaultId(it.userId)
                // The same builder field is reused on every buildSdk call, and a new module
                // replaces the previous one before build.
                val sdkComponent = sdkComponentBuilder
                    .allatroSdkModule(AllatroSdkModule(keyCreatorFabrics, sdkLogger))
                    .build()
                sdkComponent.allatroMobileSdkWithRx()
            }
            .doOnSuccess {
                logger.d("SDK successfully created")
            }
            .doOnError {
                // This only logs, and the error still reaches the subscriber.
                logger.e("Error during SDK creation: '${it.message}'", it)
            }
    }

    // Returns the persisted app install, or registers a new one for the current user and persists it.
    private fun getOrCreateAppInstall(
        fcmToken: String,
        applicationId: String
    ): Single<AllatroAppInstall> {
        return Single
            .fromCallable {
                // fromCallable delays the read until subscription, and an exception thrown here
                // becomes the Single's error.
                appInstallPersister.getAppInstall()
            }
            .flatMap { appInstallOrNone ->
                when (appInstallOrNone) {
                    is AllatroAppInstall -> {
                        logger.d("We have a persisted app install: $appInstallOrNone")
                        Single.just(appInstallOrNone)
                    }
                    // fcmToken and applicationId are used only on this branch, so they have no
                    // effect once an install is saved.
                    NoAppInstall -> {
                        logger.d("We don't have a persisted app install - start creation")
                        kcsBaseClient
                            .getCurrentLoggedInUser()
                            .doOnSuccess {
                                logger.d("We got info about the current user: '$it'")
                            }
                            .flatMap {
                                // The install is registered under the id of the user returned by
                                // the previous call.
                                kcsBaseClient.createAppInstall(it.id, fcmToken, applicationId)
                            }
                            .doOnSuccess {
                                logger.d("AppInstall created: '$it'")
                            }
                            .doOnSuccess {
                                // The install is saved only after both server calls succeed, so a
                                // failed attempt stores nothing and the next build tries creation
                                // again.
                                appInstallPersister.setAppInstall(it)
                            }
                    }
                }
            }
    }
}
