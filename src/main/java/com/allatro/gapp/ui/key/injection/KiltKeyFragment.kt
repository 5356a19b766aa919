/*
 * Key screen backed by the KILT presenter; injection happens in onCreate after super.onCreate, and
 * reading the lateinit presenter before that throws UninitializedPropertyAccessException.
 */
package com.allatro.gapp.ui.key.injection

import android.os.Bundle
import com.allatro.gapp.ui.key.KeyFragment
import com.allatro.gapp.ui.key.KeyFragmentPresenter
import javax.inject.Inject

class KiltKeyFragment : KeyFragment() {

    @Inject
    lateinit var kiltFragmentPresenter: KeyFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
    }

    override fun getPresenter(): KeyFragmentPresenter = kiltFragmentPresenter
}
