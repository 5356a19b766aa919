package com.allatro.gapp.ui.settings

import com.allatro.gapp.ui.navigation.NavigationAction
import rx.subjects.Subject

/** The settings screen's presenter: support, terms, about and log out. */
interface SettingsPresenter {
    val subject: Subject<SettingsModel, SettingsModel>
    val navigation: Subject<NavigationAction, NavigationAction>

    fun startView()

    fun openSupport()

    fun openTerms()

    fun logout()
}

/** The support screen's presenter: privacy policy and legal notes in a browser tab, about this app. */
interface SupportPresenter {
    val subject: Subject<SettingsModel, SettingsModel>
    val navigation: Subject<NavigationAction, NavigationAction>

    fun startView()

    fun openPrivacyPolicy()

    fun openLegalNotes()

    fun openAboutThisApp()
}

interface AboutAppPresenter {
    var subject: Subject<AboutAppModel, AboutAppModel>
    var navigation: Subject<NavigationAction, NavigationAction>

    fun startView()
}

data class OpenUrlInCustomTab(val url: String) : SettingsModel()

/** Logging out failed; the guest stays signed in. */
object LogoutFailed : SettingsModel()

data class AboutAppModel(val appVersion: String, val appInstallId: String)
