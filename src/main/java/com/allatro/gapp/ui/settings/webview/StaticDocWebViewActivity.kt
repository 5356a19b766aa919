/*
 * Shows a static document in a WebView, driven by the presenter. onCreate reads the title, main
 * URL, backup URL and session-header flag from the intent's extra bundle and asks the presenter to
 * pick a page, unless a saved WebView state is restored instead. View models arrive through
 * getSubject and reach renderView, which updates the state view and loads the chosen URL, adding
 * an Authorization header when a token is present. A custom WebViewClient hides the WebView while
 * a page loads and hands mailto links to an email app.
 */
package com.allatro.gapp.ui.settings.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import kotlinx.android.synthetic.main.activity_web_view.*
import rx.Observable
import javax.inject.Inject

class StaticDocWebViewActivity : BaseMvpActivity<WebViewModel>() {

    /**
     * Keys read from the bundle stored under extraBundleKey in the launching intent.
     */
    companion object {
        const val KEY_TITLE_RES = "key_title"
        const val KEY_MAIN_URL = "key_url"
        const val KEY_BACKUP_URL = "backup_url"
        /**
         * When true, the presenter looks up an access token and the page is loaded with an
         * Authorization header.
         */
        const val KEY_SHOULD_INCLUDE_SESSION_HEADER = "key_session_header"
    }

    @Inject lateinit var presenter: StaticDocWebViewPresenter
    @Inject lateinit var tokenRepo: TokenRepo

    override fun getSubject(): Observable<WebViewModel> = presenter.subscribe()

    /**
     * No navigation actions are emitted, so the screen is left only through back or the home
     * arrow.
     */
    override fun getNavigation(): Observable<NavigationAction> = Observable.never()

    override fun renderView(viewModel: WebViewModel) {

        when (viewModel) {

            Loading -> stateView.b()

            is Page -> {
                stateView.c()
                loadWebPage(viewModel.url, viewModel.sessionToken)
            }

            // Error replaces the content with an empty state carrying the error text.
            Error -> stateView.setEmptyState(getString(R.string.settings_webview_error))
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        component().inject(this)

        setContentLayout(R.layout.activity_web_view)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The launching intent must carry the extra bundle, or the !! throws; a missing title key
        // yields 0, which getString cannot resolve.
        val titleId = intent.getBundleExtra(extraBundleKey)!!.getInt(KEY_TITLE_RES)
        // The main URL falls back to an empty string, while the backup URL stays null when absent.
        val url: String = intent.getBundleExtra(extraBundleKey)!!.getString(KEY_MAIN_URL, "")
        val backupUrl = intent.getBundleExtra(extraBundleKey)!!.getString(KEY_BACKUP_URL)
        val isAuthRequired = intent.getBundleExtra(extraBundleKey)!!.getBoolean(KEY_SHOULD_INCLUDE_SESSION_HEADER)

        supportActionBar?.setTitle(getString(titleId))

        // Client and settings must be in place before either restoring state or loading a page.
        initWebView()

        // On recreation the WebView restores the history saved in onSaveInstanceState, so no new
        // page check runs.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)

        } else {
            presenter.tryToShowPage(url, backupUrl, isAuthRequired)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webViewClient = getWebViewClient()
        webView.webViewClient = webViewClient
        webView.settings.apply {

            javaScriptEnabled = true
            // Both file-URL access flags are off, so scripts in file pages cannot read other files
            // or origins.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            // Replaces the whole default user agent, so servers see only this fixed string.
            userAgentString = "GUEST_APP_VIEW"
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is turned on only for debuggable builds and only on API 19 and
            // above.
            if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }

    private fun getWebViewClient(): WebViewClient {
        val webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                stateView.c()
                webView.visibility = View.VISIBLE
            }

            // Runs for each navigation, so the WebView stays hidden until onPageFinished shows it
            // again.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                stateView.b()
                webView.visibility = View.GONE
            }

            // Older overload used before API 24; both overloads route through handleMailto.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                return handleMailto(uri)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                return handleMailto(uri)
            }

            // Returning true stops the WebView from loading mailto links itself; if no app handles
            // the intent, the exception is swallowed and nothing opens.
            private fun handleMailto(uri: Uri): Boolean {
                return if (uri.scheme == "mailto") {
                    Intent(Intent.ACTION_SENDTO, uri).run {
                        try {
                            startActivity(this)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                    true

                } else {
                    false
                }
            }
        }
        return webViewClient
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadWebPage(webPageUrl: String, sessionToken: String?) {
        if (sessionToken != null) {
            // The header value is "Bearer:" followed directly by the token, so a token abc gives
            // "Bearer:abc".
            val headers = mapOf("Authorization" to "Bearer:$sessionToken")
            webView.loadUrl(webPageUrl, headers)
        } else {
            webView.loadUrl(webPageUrl)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the WebView history into the bundle that onCreate later restores.
        webView.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun unsubscribe() {

    }
}
