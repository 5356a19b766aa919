/*
 * Builds the about-app screen model: when the view starts it records an analytics view event,
 * waits for the mobile SDK on the IO scheduler, fetches its app-install value, then pushes a model
 * pairing that value with a version label through subject.
 */
package com.allatro.gapp.ui.settings

import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.util.toV1Observable
import logging.AppLog
import rx.schedulers.Schedulers
import rx.subjects.Subject

class AboutAppPresenterImpl(
    val credentials: EnvironmentConfig,
    val analytics: Analytics,
    val appCredentials: EnvironmentConfig,
    val mobileSdkInitializer: AllatroMobileSdkInitializer
) : AboutAppPresenter {

    override var subject: Subject<AboutAppModel, AboutAppModel> = createViewSubject()
    override var navigation: Subject<NavigationAction, NavigationAction> = createNavigationSubject()

    override fun startView() {
        analytics.trackAboutAppView()

        // No observeOn is applied, so the model is pushed on whichever thread emits it.
        mobileSdkInitializer.observeMobileSdk()
            .subscribeOn(Schedulers.io())
            .flatMap { mobileSdk ->
                mobileSdk.getAppInstall().toV1Observable()
            }
            .subscribe({
                // Label is versionName then buildNumber in parentheses, e.g. "2.3" and 145 give
                // "2.3 (145)".
                val appVersion = credentials.versionName() + " (" + credentials.buildNumber() + ")"
                val aboutAppModel = AboutAppModel(appVersion, it)

                subject.onNext(aboutAppModel)
            }, {
                // On failure only a log entry is written and no model reaches subject.
                AppLog.error(it, "Failed to get MobileSdk to create AboutAppModel")
            })
    }
}
