package com.allatro.gapp.ui.settings

import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.android.logger.Logger
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.repo.AppInstallRepo
import com.allatro.gapp.repo.command.LogoutCommand
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.login.LoginActivity
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.util.buildNavigationActionForStaticDocument
import com.allatro.gapp.util.buildStaticDocumentUrls
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Locale

class SettingsPresenterImpl(private val logoutCommand: LogoutCommand,
                            private val analytics: Analytics,
                            private val appCredentials: EnvironmentConfig,
                            private val appInstallRepo: AppInstallRepo,
                            private val logger: Logger) : SettingsPresenter {

    override val subject = createViewSubject<SettingsModel>()
    override val navigation = createNavigationSubject<NavigationAction>()

    override fun startView() = analytics.screenSettings()

    override fun openSupport() = navigation.onNext(ActivityNavigation(SupportActivity::class.java))

    /** The terms in the device's language ("<terms>-fr"), falling back to the default page. */
    override fun openTerms() {
        val (url, backupUrl) = buildStaticDocumentUrls(appCredentials.termsUrl + "{l}", "{l}", "-" + Locale.getDefault().language, "")
        navigation.onNext(buildNavigationActionForStaticDocument(R.string.terms_of_use, url, backupUrl))
    }

    override fun logout() {
        logoutCommand.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    logger.info("Logged out")
                    navigation.onNext(ActivityNavigation(LoginActivity::class.java))
                }, {
                    logger.error("Logout failed", it)
                    subject.onNext(LogoutFailed)
                })
    }
}
