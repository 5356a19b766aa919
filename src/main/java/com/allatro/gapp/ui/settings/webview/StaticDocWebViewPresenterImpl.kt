/*
 * Chooses which document to show and publishes the result through a BehaviorRelay, so a new
 * subscriber first receives the latest value. tryToShowPage runs the token lookup and reachability
 * probes on the IO scheduler and delivers a Page or Error on the main thread.
 */
package com.allatro.gapp.ui.settings.webview

import com.jakewharton.rxrelay.BehaviorRelay
import com.allatro.gapp.repo.TokenRepo
import logging.AppLog
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StaticDocWebViewPresenterImpl(private val tokenRepo: TokenRepo,
                                    private val pageChecker: PageChecker) : StaticDocWebViewPresenter {

    private val relay = BehaviorRelay.create<WebViewModel>()

    override fun subscribe(): Observable<WebViewModel> = relay

    override fun tryToShowPage(mainUrl: String, backupUrl: String?, shouldAddSessionHeader: Boolean) {
        Observable.fromCallable {

            // The token is fetched only when the header is requested; a missing token leaves it
            // null.
            val sessionToken = if (shouldAddSessionHeader) tokenRepo.getToken()?.accessToken else null
            AppLog.debug("Access token present: ${sessionToken != null}")

            when {

                // Any URL not starting with "http" is treated as local and shown without a probe
                // or token.
                !mainUrl.startsWith("http") -> {
                    AppLog.debug("Open a local document: $mainUrl")
                    Page(mainUrl, null)
                }

                pageChecker.isThere(mainUrl) -> {
                    AppLog.debug("Show main URL: $mainUrl")
                    Page(mainUrl, sessionToken)
                }

                else -> {
                    AppLog.debug("Main URL '$mainUrl' is not accessible")

                    when {

                        // The backup is tried only after the main probe fails, using the same
                        // local-versus-remote rule.
                        backupUrl != null && !backupUrl.startsWith("http") -> {
                            AppLog.debug("Open a local document: $backupUrl")
                            Page(backupUrl, null)
                        }

                        backupUrl != null && pageChecker.isThere(backupUrl) -> {
                            AppLog.debug("Show backup URL: $backupUrl")
                            Page(backupUrl, sessionToken)
                        }

                        else -> {
                            AppLog.debug("Backup URL '$backupUrl' is not accessible")
                            Error
                        }
                    }
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                relay.call(it)

            }, {
                AppLog.debug("Error during page showing $it")
                relay.call(Error)
            })
    }

}
