/*
 * Hosts a Cordova web view inside a fragment and shows compendium HTML that a presenter supplies
 * from local files. On start it subscribes to the presenter's model stream and asks the presenter
 * to load either a given URI or the index page for the affiliate passed in the arguments. Each
 * model update goes to renderView, which either loads the deployed files into the web view or
 * shows a message that the content is not downloaded. The subscription lasts from onStart to
 * onStop, and the web view engine is built with its own clients for page and console events.
 */
package com.allatro.gapp.ui.compendium.base

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.common.di.modules.FragmentModule
import com.allatro.gapp.common.injection.FragmentComponent
import com.stanfy.enroscar.views.StateView
import logging.AppLog
import org.apache.cordova.CordovaFragment
import org.apache.cordova.CordovaWebViewEngine
import org.apache.cordova.engine.SystemWebChromeClient
import org.apache.cordova.engine.SystemWebView
import org.apache.cordova.engine.SystemWebViewClient
import org.apache.cordova.engine.SystemWebViewEngine
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.io.File
import java.net.URL
import java.util.Locale

abstract class CompendiumCordovaFragment : CordovaFragment() {

    private lateinit var stateView: StateView

    private val subscription = CompositeSubscription()

    /**
     * Base directory where html data is deployed.
     */
    private var htmlBaseDir: File? = null

    /**
     * Builds a new component on every access; the cast fails when the fragment has no context, so
     * it is only usable while attached.
     */
    protected val daggerComponent: FragmentComponent
        get() = (context?.applicationContext as GuestApplication).component.fragmentComponent(FragmentModule(this))

    /**
     * Wraps the view built by CordovaFragment in a StateView that fills the parent and returns it
     * as the root, so the message state can be set on the StateView that holds the web content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stateView = StateView(context, null)
        stateView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        stateView.addView(view)
        stateView.b()

        return stateView
    }

    override fun onStart() {
        super.onStart()

        // Updates are observed on the main thread because renderView touches views; errors are
        // only logged, which ends this subscription until the next onStart.
        val modelSubscription =
                getPresenter().model
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ renderView(it) }, { AppLog.error(it) })

        subscription.add(modelSubscription)

        val affiliateId = arguments?.getString(ARG_AFFILIATE_ID)
        val uri = arguments?.getParcelable<Uri>(ARG_URI)

        // A URI without an affiliate id still throws; with only an affiliate id the index page is
        // loaded instead.
        if (affiliateId != null && uri != null) {
            getPresenter().loadUri(affiliateId, uri)
        } else if (affiliateId != null) {
            getPresenter().loadIndexPage(affiliateId)
        } else {
            throw IllegalStateException("At least 'affiliateId' argument has to be passed")
        }
    }

    override fun onStop() {
        super.onStop()
        // clear() rather than unsubscribe() keeps the composite usable, so the next onStart can
        // add a fresh subscription.
        subscription.clear()
    }

    /**
     * Model states other than Loaded and NotDownloaded leave the view unchanged.
     */
    fun renderView(viewModel: WebViewViewModel) {
        if (viewModel is WebViewViewModel.Loaded) {
            hideNotLoadedMessage()
            loadHtml(viewModel.file, viewModel.path)
        } else if (viewModel == WebViewViewModel.NotDownloaded) {
            showNotLoadedMessage()
        }
    }

    private fun showNotLoadedMessage() {
        stateView.setMessageState(getString(R.string.info_is_not_downloaded))
    }

    private fun hideNotLoadedMessage() {
        stateView.c()
    }

    /**
     * Returns path to web page files
     *
     * @return file path info
     */
    fun getHtmlBasePath(): String = htmlBaseDir!!.absolutePath

    private fun loadHtml(file: File, path: String) {
        htmlBaseDir = file
        // The path resolves against the directory URL; for a directory /data/c, the existing
        // directory gives the base file:/data/c/, and "index.html" becomes
        // file:/data/c/index.html. A base without a trailing slash would drop its last segment.
        val uri = URL(file.toURI().toURL(), path)
        loadUrl(uri.toString())
    }

    override fun makeWebViewEngine(): CordovaWebViewEngine {
        val systemWebView = SystemWebView(context)
        // No cache is used, so each load reads the content again rather than a stored copy.
        systemWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        val engine = SystemWebViewEngine(systemWebView, preferences)
        systemWebView.webViewClient = CompendiumWebViewClient(engine)
        systemWebView.webChromeClient = CompendiumWebChromeClient(engine)

        return engine
    }

    /**
     * Shows nothing; Cordova errors are ignored.
     *
     * @param title - title of the message
     * @param message - description of the message
     * @param button - title of action button
     */
    override fun displayError(title: String?, message: String?, button: String?, exit: Boolean) {}

    private class CompendiumWebViewClient(parentEngine: SystemWebViewEngine) : SystemWebViewClient(parentEngine) {

        private var clearHistoryPending: Boolean = false

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (clearHistoryPending) {
                view.clearHistory()
                clearHistoryPending = false
            }
        }
    }

    /**
     * Logs web console messages; non-empty errors and warnings are logged as errors.
     */
    private class CompendiumWebChromeClient(parentEngine: SystemWebViewEngine) : SystemWebChromeClient(parentEngine) {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            super.onConsoleMessage(consoleMessage)
            val message = String.format(Locale.US, "%s: Line %d : %s", consoleMessage.sourceId(),
                    consoleMessage.lineNumber(), consoleMessage.message())
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                // An error or warning with empty text falls through and is logged at debug level;
                // returning true marks every message as handled.
                if (!TextUtils.isEmpty(consoleMessage.message())) {
                    AppLog.error(message)
                    return true
                }
            }
            AppLog.debug(message)

            return true
        }
    }

    /**
     * Must return the same presenter across calls, since onStart subscribes to one call's model
     * and loads through another.
     */
    abstract fun getPresenter(): CordovaViewPresenter

    companion object {

        const val ARG_AFFILIATE_ID = "affiliate_id_key"
        const val ARG_URI = "uri_key"
    }
}

typealias AllatroCordovaFragment = CompendiumCordovaFragment
