package com.allatro.gapp.ui.login

import android.net.Uri
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.api.ConnectionChecker
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.repo.command.LoginCommand
import com.allatro.gapp.repo.command.LoginCommandImpl
import com.allatro.gapp.ui.createViewSubject
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.io.IOException

class LoginPresenterImpl(
    private val loginCommand: LoginCommand,
    private val credentials: EnvironmentConfig,
    private val connectionChecker: ConnectionChecker,
    private val accountActivator: LoginPresenter.AccountActivator,
    private val analytics: Analytics
) : LoginPresenter {

    private val viewSubject = createViewSubject<LoginViewModel>()
    private val subscriptions = CompositeSubscription()

    override val subject: Observable<LoginViewModel> get() = viewSubject

    override fun login() {
        analytics.screenLogin()
        if (!connectionChecker.isConnectedToInternet()) {
            viewSubject.onNext(ConnectionError)
            return
        }
        viewSubject.onNext(Loading)
        subscriptions.add(loginCommand.loginWithToken().first().subscribeOn(Schedulers.io()).subscribe(
            { viewSubject.onNext(NavigateToMainScreen) },
            {
                // Without a usable token the guest signs in on the login page.
                if (it is LoginCommandImpl.NoValidTokenException) viewSubject.onNext(AuthWebView(loginPageUrl()))
                else viewSubject.onNext(ConnectionError)
            }))
    }

    override fun onAuthCode(code: String) {
        viewSubject.onNext(Loading)
        subscriptions.add(loginCommand.loginWithAuthCode(code).first().subscribeOn(Schedulers.io()).subscribe(
            { viewSubject.onNext(NavigateToMainScreen) },
            { viewSubject.onNext(if (it is IOException) ConnectionError else GeneralLoginError) }))
    }

    override fun onLoadError() {
        viewSubject.onNext(ConnectionError)
    }

    override fun onBackPressed() {
        viewSubject.onNext(LogInButton)
    }

    override fun activateAccount(activationLink: String) {
        viewSubject.onNext(Loading)
        subscriptions.add(Observable.fromCallable { accountActivator.activateAccount(activationLink) }
            .subscribeOn(Schedulers.io())
            .subscribe({ activated ->
                if (activated) {
                    viewSubject.onNext(AccountActivationSuccess)
                    login()
                } else {
                    viewSubject.onNext(AccountActivationError(activationLink))
                }
            }, { viewSubject.onNext(AccountActivationError(activationLink)) }))
    }

    override fun onStop() {
        subscriptions.clear()
    }

    /** The login page of the account server, redirecting with the code to the app's redirect URL. */
    private fun loginPageUrl(): String = Uri.parse(credentials.accountBaseUrl).buildUpon()
        .appendEncodedPath("oauth/authorize")
        .appendQueryParameter("client_id", credentials.clientId)
        .appendQueryParameter("redirect_uri", credentials.redirectUrl())
        .appendQueryParameter("response_type", "code")
        .build().toString()
}
