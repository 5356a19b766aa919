package com.allatro.gapp.ui.key.digitalkey

import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/** The presenter of a vendor's digital key screen ([DigitalKeyFragment]). */
interface DigitalKeyFragmentPresenter {
    val subject: Observable<DigitalKeyFragmentViewModel>
    val navigation: Observable<NavigationAction>

    fun start()
    fun resume()
    fun pause()
    fun unsubscribe()
    fun onScanningRetryResult(retry: Boolean)
}

/** What a digital key screen shows; [tapToOpen] is true for a lock opened by tapping the phone (ASSA ABLOY). */
sealed class DigitalKeyFragmentViewModel
class DigitalKeyLockDetectedState(val tapToOpen: Boolean, val lockName: String?) : DigitalKeyFragmentViewModel()
class DigitalKeyCountdownState(val seconds: Int) : DigitalKeyFragmentViewModel()
class DigitalKeyFinishedState(val tapToOpen: Boolean) : DigitalKeyFragmentViewModel()
object DigitalKeyUnlockedState : DigitalKeyFragmentViewModel()
object DigitalKeyTimeoutState : DigitalKeyFragmentViewModel()
