/*
 * Runs a sign-in screen that shows a login page in a WebView, catches the redirect back to the
 * configured redirect URL and passes the code from it to the injected presenter. The presenter
 * emits LoginViewModel states through getSubject. renderView maps each state either to a layout of
 * the web view, the login button and stateView, or to a jump into MainActivity. Injection must
 * happen in onCreate before any presenter call. onCreate then either activates an account from the
 * launch intent's data URI or starts a normal login, and presenter subscriptions end in onStop.
 */
package com.allatro.gapp.ui.login

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.domain.PushMessage
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.util.hideSoftInput
import kotlinx.android.synthetic.main.activity_login.*
import rx.Observable
import javax.inject.Inject

class LoginActivity : BaseMvpActivity<LoginViewModel>() {

    @Inject lateinit var loginPresenter: LoginPresenter
    @Inject lateinit var appCredentials: EnvironmentConfig
    @Inject lateinit var behaviorConfig: BehaviorConfig
    @Inject lateinit var analytics: Analytics

    override fun renderView(viewModel: LoginViewModel) {
        hideSoftInput()
        when (viewModel) {
            is AuthWebView -> loadLoginPage(viewModel.url)
            Loading -> showLoading()
            LogInButton -> showLoginButton()
            ConnectionError -> {
                Toast.makeText(this, R.string.sign_in_error_network, Toast.LENGTH_LONG).show()
                showLoginButton()
            }
            GeneralLoginError -> {
                Toast.makeText(this, R.string.sign_in_error_some, Toast.LENGTH_SHORT).show()
                showWebView()
            }
            is AccountActivationError -> {
                Toast.makeText(this, R.string.account_activation_error_some, Toast.LENGTH_LONG).show()
                // The listener carries this activation link, so tapping the button retries
                // activation with the same link.
                login.setOnClickListener { loginPresenter.activateAccount(viewModel.activationLink) }
                showActivateButton()
            }
            AccountActivationSuccess -> {
                Toast.makeText(this, R.string.account_activation_success, Toast.LENGTH_LONG).show()
                showLoading()
            }
            NavigateToMainScreen -> {
                // This reads the activity's own launch intent before the local intent below
                // shadows the name. Any push message is forwarded under the same bundle key so
                // MainActivity still receives it.
                val pushMessage = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)?.getParcelable<PushMessage>("push_message_content")
                val intent = Intent(this, MainActivity::class.java)
                pushMessage?.let {
                    val bundle = Bundle().apply { putParcelable("push_message_content", pushMessage) }
                    intent.putExtra(BaseMvpActivity.extraBundleKey, bundle)
                }
                startActivity(intent)
                // Finishing removes the login screen from the back stack, so back from
                // MainActivity does not return here.
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
        setContentLayout(R.layout.activity_login)
        poweredByIv.visibility = if (behaviorConfig.showPoweredBy()) View.VISIBLE else View.GONE

        initWebView()
        // This runs after initWebView, so the restored page already has the redirect-catching
        // client.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        }
        val activationLink = intent?.data
        // Activation happens only on a fresh start. After recreation savedInstanceState is
        // non-null, so the same link is not sent again and a normal login runs instead.
        if (activationLink != null && savedInstanceState == null) {
            analytics.trackActivationLink()
            loginPresenter.activateAccount(activationLink.toString())
        } else {
            loginPresenter.login()
        }
    }

    private fun initWebView() {
        webView.webViewClient = getWebViewClient()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Both overloads lead into handleRedirect. Its true result tells the WebView not to
             * load the redirect URL itself, and false lets other pages of the login flow load
             * normally.
             */
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView,
                                                  request: WebResourceRequest): Boolean {
                val uri = request.url
                return handleRedirect(uri)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                return handleRedirect(uri)
            }

            // Intercepts the redirect url and hands its "code" query parameter to the presenter
            private fun handleRedirect(uri: Uri): Boolean {
                return if (uri.toString().startsWith(appCredentials.redirectUrl())) {
                    // The view is hidden as soon as the redirect is caught. onPageFinished also
                    // skips redirect URLs, so nothing in this client shows it again.
                    webView.visibility = View.GONE
                    // For example, "<redirectUrl>?code=abc" gives "abc", the value of the "code"
                    // query parameter.
                    val code = uri.getQueryParameter("code")
                    // A redirect without a code is treated as a load error rather than being
                    // passed on as an empty code.
                    if (code != null) loginPresenter.onAuthCode(code) else loginPresenter.onLoadError()
                    true
                } else false
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?,
                                         error: WebResourceError?) {
                // Only failures of the main page count as load errors; failed images, scripts or
                // other subresources get just the default handling.
                if (request?.isForMainFrame == true) loginPresenter.onLoadError()
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                // Pages from the redirect URL are never revealed, which keeps a caught redirect
                // hidden behind the presenter's next state.
                if (!stateView.d() && !url.startsWith(appCredentials.redirectUrl())) {
                    stateView.c()
                    webView.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showLoading() {
        stateView.b()
        webView.visibility = View.INVISIBLE
    }

    private fun showWebView() {
        login.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    private fun showLoginButton() {
        login.visibility = View.VISIBLE
        webView.visibility = View.INVISIBLE
        stateView.c()
        // The text and listener are reset here, which undoes what the activation state put on the
        // same button.
        login.setText(R.string.action_sign_in)
        login.setOnClickListener { loginPresenter.login() }
    }

    private fun showActivateButton() {
        login.visibility = View.VISIBLE
        webView.visibility = View.INVISIBLE
        stateView.c()
        // This leaves the existing click listener in place; renderView sets the activation
        // listener before calling here.
        login.setText(R.string.action_activate_account)
    }

    private fun loadLoginPage(url: String) {
        stateView.b()
        webView.visibility = View.GONE
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cookies are cleared before every login page load so an earlier session is not
            // reused. On API 21 and up the removal is asynchronous, so the load waits for its
            // callback.
            cookieManager.removeAllCookies { webView.loadUrl(url) }
        } else {
            cookieManager.removeAllCookie()
            webView.loadUrl(url)
        }
    }

    override fun onStop() {
        super.onStop()
        unsubscribe()
    }

    override fun onBackPressed() {
        // While the login page is showing, back goes to the presenter instead of closing the
        // screen.
        if (webView.visibility == View.VISIBLE) {
            loginPresenter.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun unsubscribe() {
        // This is called from onStop, so the presenter stops its work whenever the screen leaves
        // the foreground.
        loginPresenter.onStop()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun getSubject(): Observable<LoginViewModel> {
        return loginPresenter.subject
    }

    override fun getNavigation(): Observable<NavigationAction> {
        // This emits a single empty action; navigation to the main screen is done directly in
        // renderView.
        return Observable.just(object : NavigationAction {})
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // The WebView state is written before super, into the same bundle that onCreate later
        // passes to restoreState.
        webView.saveState(outState)
        super.onSaveInstanceState(outState)
    }
}
