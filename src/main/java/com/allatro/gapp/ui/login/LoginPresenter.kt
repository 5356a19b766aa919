package com.allatro.gapp.ui.login

import rx.Observable

/** Drives the login screen: the sign-in page, its redirect code, errors and account activation. */
interface LoginPresenter {
    val subject: Observable<LoginViewModel>

    /** Signs in with the stored token, or else opens the login page. */
    fun login()

    /** The code the login page redirected with. */
    fun onAuthCode(code: String)

    fun onLoadError()

    fun onBackPressed()

    fun activateAccount(activationLink: String)

    fun onStop()

    /** Activates an account by its activation link; true when the link was accepted. */
    interface AccountActivator {
        fun activateAccount(activationLink: String): Boolean
    }
}
