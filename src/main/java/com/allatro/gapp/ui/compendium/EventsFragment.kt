/*
 * A Cordova-backed events fragment that gets its presenter by field injection and exposes it to
 * the base class through getPresenter.
 */
package com.allatro.gapp.ui.compendium

import android.os.Bundle
import com.allatro.gapp.ui.compendium.base.CordovaViewPresenter
import com.allatro.gapp.ui.compendium.base.AllatroCordovaFragment
import javax.inject.Inject

class EventsFragment : AllatroCordovaFragment() {

    @Inject
    lateinit var eventsPresenter: CordovaViewPresenter

    override fun getPresenter(): CordovaViewPresenter {
        return eventsPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // eventsPresenter is lateinit and is set only here, so getPresenter works only after
        // onCreate.
        daggerComponent.inject(this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
