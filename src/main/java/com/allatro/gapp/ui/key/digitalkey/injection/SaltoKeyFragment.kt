/*
 * Gives DigitalKeyFragment its DigitalKeyFragmentPresenter through field injection in onCreate,
 * then returns that instance from getPresenter.
 */
package com.allatro.gapp.ui.key.digitalkey.injection

import android.os.Bundle
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragment
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter
import javax.inject.Inject

class SaltoKeyFragment : DigitalKeyFragment() {

    @Inject
    lateinit var saltoKeyFragmentPresenter: DigitalKeyFragmentPresenter

    override fun getPresenter() = saltoKeyFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only here is the lateinit presenter set, so getPresenter throws if called before this
        // line has run.
        component().inject(this)
    }
}
