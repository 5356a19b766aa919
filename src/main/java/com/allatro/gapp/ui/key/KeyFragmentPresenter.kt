package com.allatro.gapp.ui.key

import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/** The presenter of a KILT key screen ([KeyFragment]). */
interface KeyFragmentPresenter {
    val subject: Observable<KeyFragmentViewModel>
    val navigation: Observable<NavigationAction>

    fun create()
    fun start()
    fun stop()
    fun pause()
    fun resume()
    fun unsubscribe()
    fun onKeyBtnClick()
    fun onKeyListItemClick(lockModel: LockModel)
    fun onScanningRetryResult(retry: Boolean)
}
