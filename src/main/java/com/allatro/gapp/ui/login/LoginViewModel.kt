package com.allatro.gapp.ui.login

/**
 * Sealed, so the `when` in LoginActivity.renderView must handle every state. The objects are
 * singletons compared by identity.
 */
sealed class LoginViewModel

/**
 * Login page url to open in the web view
 */
data class AuthWebView(val url: String) : LoginViewModel()

/**
 * Show loading spinner instead of web view
 */
object Loading : LoginViewModel()

/**
 * Network error while signing in
 */
object ConnectionError : LoginViewModel()

/**
 * Some other error occurred while signing in
 */
object GeneralLoginError : LoginViewModel()

/**
 * Log in button state
 */
object LogInButton : LoginViewModel()

/**
 * Account activation error
 */
data class AccountActivationError(val activationLink: String) : LoginViewModel()

/**
 * Account activation success.
 */
object AccountActivationSuccess : LoginViewModel()

/**
 * Launch main screen
 */
object NavigateToMainScreen : LoginViewModel()
