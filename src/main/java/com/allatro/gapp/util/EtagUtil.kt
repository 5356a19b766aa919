package com.allatro.gapp.util

import rx.Observable

/** The ETag of what a URL serves: its version. */
interface EtagUtil {
    fun getEtag(url: String): Observable<String>
}
