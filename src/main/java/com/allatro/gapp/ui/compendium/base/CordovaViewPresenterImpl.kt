package com.allatro.gapp.ui.compendium.base

import android.net.Uri
import com.allatro.gapp.repo.command.WebViewIndexPathCommand
import com.allatro.gapp.ui.createViewSubject
import rx.Observable
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * Resolves the affiliate's downloaded pages: the index page, or the page a link names by the path
 * after its first segment ("/compendium/spa/hours.html" gives "spa/hours.html").
 */
class CordovaViewPresenterImpl(private val webViewIndexPathCommand: WebViewIndexPathCommand) : CordovaViewPresenter {

    private val subject = createViewSubject<WebViewViewModel>()

    override fun getModel(): Observable<WebViewViewModel> = subject

    override fun loadIndexPage(affiliateId: String) = load(affiliateId, INDEX)

    override fun loadUri(affiliateId: String, requestedUri: Uri) =
            load(affiliateId, requestedUri.pathSegments.drop(1).joinToString("/").ifEmpty { INDEX })

    private fun load(affiliateId: String, path: String) {
        webViewIndexPathCommand.getHtmlBaseDir(affiliateId)
                .first()
                .subscribeOn(Schedulers.io())
                .subscribe({ subject.onNext(WebViewViewModel.Loaded(it, path)) }, {
                    Timber.e(it, "Pages of %s are not available", affiliateId)
                    subject.onNext(WebViewViewModel.NotDownloaded)
                })
    }

    companion object {
        private const val INDEX = "index.html"
    }
}
