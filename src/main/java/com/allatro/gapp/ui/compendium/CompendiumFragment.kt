/*
 * A Cordova-backed fragment whose presenter is field-injected in onCreate and handed to the base
 * class through getPresenter.
 */
package com.allatro.gapp.ui.compendium

import android.os.Bundle
import com.allatro.gapp.ui.compendium.base.CordovaViewPresenter
import com.allatro.gapp.ui.compendium.base.AllatroCordovaFragment
import javax.inject.Inject

class CompendiumFragment : AllatroCordovaFragment() {

    @Inject
    lateinit var compendiumPresenter: CordovaViewPresenter

    override fun getPresenter(): CordovaViewPresenter {
        return compendiumPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // compendiumPresenter is lateinit, so getPresenter throws if it is called before this
        // injection has run.
        daggerComponent.inject(this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
