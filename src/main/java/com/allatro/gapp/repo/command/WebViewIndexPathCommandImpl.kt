/*
 * Resolves the affiliate's HTML base directory through WebViewRepo, or emits an error when the id
 * is null.
 */
package com.allatro.gapp.repo.command

import com.allatro.gapp.repo.WebViewRepo
import java.io.File
import rx.Observable

class WebViewIndexPathCommandImpl(private val eventsRepo: WebViewRepo) : WebViewIndexPathCommand {

    override fun getHtmlBaseDir(affiliateId: String?): Observable<File> =
            if (affiliateId == null) {
                // The failure arrives through onError when subscribed, not as a thrown exception.
                Observable.error(IllegalStateException("No current reservation"))
            }
            else {
                eventsRepo.getHtmlBaseDir(affiliateId)
            }

}
