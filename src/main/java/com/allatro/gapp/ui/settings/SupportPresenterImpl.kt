package com.allatro.gapp.ui.settings

import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.NavigationAction

class SupportPresenterImpl(private val analytics: Analytics,
                           private val environmentConfig: EnvironmentConfig) : SupportPresenter {

    // Each page is opened once, so the models are not replayed to a restarted screen.
    override val subject = createNavigationSubject<SettingsModel>()
    override val navigation = createNavigationSubject<NavigationAction>()

    override fun startView() = analytics.screenSupport()

    override fun openPrivacyPolicy() = subject.onNext(OpenUrlInCustomTab(environmentConfig.privacyPolicyUrl))

    override fun openLegalNotes() = subject.onNext(OpenUrlInCustomTab(environmentConfig.legalNotesUrl))

    override fun openAboutThisApp() = navigation.onNext(ActivityNavigation(AppAboutActivity::class.java))
}
