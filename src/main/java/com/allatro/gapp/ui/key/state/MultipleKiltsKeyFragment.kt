/*
 * Supplies the injected KeyFragmentPresenter to the KeyFragment base through getPresenter.
 * Injection runs in onCreate after super.onCreate, so the lateinit presenter is unset until then.
 */
package com.allatro.gapp.ui.key.state

import android.os.Bundle
import com.allatro.gapp.ui.key.KeyFragment
import com.allatro.gapp.ui.key.KeyFragmentPresenter
import javax.inject.Inject

class MultipleKiltsKeyFragment : KeyFragment() {

    override fun getPresenter(): KeyFragmentPresenter = multipleKiltsFragmentPresenter


    @Inject
    lateinit var multipleKiltsFragmentPresenter: KeyFragmentPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
    }
}
